package com.valranor.engine.util;

/**
 * 
 * 应用程序动画工具
 *
 */
public class ValranorAnimationUtil
{
	/**
	 * 伸缩动画
	 */
	public static void setScalAnimation()
	{
	}
	
	
}
