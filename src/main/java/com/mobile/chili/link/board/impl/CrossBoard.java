/*
 * Builds the piece set for a cross-shaped board: createPieces scans the grid and adds a new Piece
 * for each cell inside the two central bands or inside one of four L-shaped corner groups, and
 * leaves every other cell out. It returns only the created pieces, not a filled grid.
 */
package com.mobile.chili.link.board.impl;

import com.mobile.chili.link.board.AbstractBoard;
import com.mobile.chili.link.object.GameConf;
import com.mobile.chili.link.view.Piece;

import java.util.ArrayList;
import java.util.List;

/**
 * “十字”样式的棋盘
 */
public class CrossBoard extends AbstractBoard {

	protected List<Piece> createPieces(GameConf config, Piece[][] pieces) {
		List<Piece> notNullPieces = new ArrayList<Piece>();
		for (int i = 0; i < pieces.length; i++) {
			// The last column is never visited, so the band and corner bounds below are measured
			// against pieces[i].length-2 rather than the true last index.
			for (int j = 0; j < pieces[i].length - 1; j++) {
				//中间
				if (i > 2 && i < 5 && 
						j > 0 && j < pieces[i].length-2){
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				} else if (j > 2 && j < 5 &&
						i > 0 && i < pieces.length-1) {
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				}
				//左上
				if ((i == 0 || j == 0) &&
						i < 2 && j < 2) {
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				}
				//右上
				if ((i == pieces.length-1 || j == 0) &&
						i > pieces.length-3 && j < 2) {
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				}
				//左下
				if ((i == 0 || j == pieces[i].length-2) &&
						i < 2 && j > pieces[i].length-4) {
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				}
				//右下
				if ((i == pieces.length-1 || j == pieces[i].length-2) && 
						i > pieces.length-3 && j > pieces[i].length-4) {
					Piece piece = new Piece(i,j);
					notNullPieces.add(piece);
				}
			}
		}
		
		return notNullPieces;
	}

}
