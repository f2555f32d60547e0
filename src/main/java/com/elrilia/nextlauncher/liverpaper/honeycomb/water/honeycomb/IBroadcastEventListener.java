package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

/**
 * Callbacks for time changes and launcher scroll and long-press events. A long press reports
 * start, then updates, then end.
 */
public interface IBroadcastEventListener {
    
	/**
	 * 时间发生变化的时候的回调 // time change response
	 */
	public void onTimeChange();
	
	/**
	 * 桌面快速滑动开始的时候的回调 // launcher scroll start
	 */
	public void onLauncherScrollStart(float x, float y);
	
	/**
	 * 桌面快速滑动结束时候的回调 // launcher scroll end
	 */
	public void onLauncherScrollEnd(float x, float y);
	
	/**
	 * 桌面长按开始的回调
	 * @param x
	 * @param y
	 */
	public void onLauncherLongClickStart(float x, float y);
	
	/**
	 * 放开手指，长按动作完成后的回调
	 */
	public void onLauncherLongClickEnd();
	
	/**
	 * 桌面长按中的回调
	 */
	public void onLauncherLongClick(float x, float y);

}
