package com.mobile.chili.steps;

/**
 * The phone step counter screen under the name its callers use. SpeedActivityNew is the screen;
 * ACITON_UPLOAD_SUCCESS and ACITON_UPLOAD_FAIL are inherited from it, so the broadcasts sent
 * under this name reach its receiver.
 */
public class FullScreenActivity extends SpeedActivityNew {
}
