package com.mobile.chili.link.board;

import com.mobile.chili.link.object.LinkInfo;
import com.mobile.chili.link.view.Piece;

/**
 * Board operations a game screen uses: linking two pieces, listing or locating pieces, starting
 * play, and checking whether any remain.
 */
public interface GameService {

	/**
	 * 提示两个点是否可以连连看
	 * @param p1
	 * @param p2
	 * @return
	 */
	public LinkInfo link(Piece p1, Piece p2);

	/**
	 * 得到所有的点
	 * @return
	 */
	public Piece[][] getPieces();

	/**
	 * 开始游戏
	 */
	public void start();

	/**
	 * 判断是否还有棋子
	 * @return
	 */
	public boolean hasPieces();

	/**
	 * 通过X，Y坐标查找棋子
	 * @param x X坐标
	 * @param y Y坐标
	 * @return 棋子
	 */
	public Piece findPiece(float x, float y);
	
}
