/*
 * Callback through which GIF decoding signals that it has finished parsing.
 */
package com.welrara.facelikeapp.widget.gifview;

public interface GifAction{
	
	/**
	 * 解码完毕时，parseStatus表示是否解码成功，frameIndex表示帧数；
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
