package com.valranor.engine.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 基于把图片进行缓冲的类
 */
public class ImageLrucache 
{
	
	private static LruCache<String, Bitmap> mMemoryCache;
     
	 static
	 {
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。  
		 int maxMemory = (int) Runtime.getRuntime().maxMemory();  
		 
		 // 使用最大可用内存值的1/12作为缓存的大小。  
		 int mCacheSize = maxMemory / 12;  
		 mMemoryCache =  new LruCache<String, Bitmap>(mCacheSize) 
		 {  
		        
		    @Override  
		    protected int sizeOf(String key, Bitmap value) 
		    {
		        if (value != null) 
		        {  
		            // 重写此方法来衡量每张图片的大小，默认返回图片数量。  
		            return  value.getRowBytes() * value.getHeight(); 
		         } 
		         else 
		         {  
		        	return 0;  
		         }
		     }  
		         
		    @Override  
		         protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,  
		                 Bitmap newValue) {  
		        	 // The evicted bitmap is left to the garbage collector, not recycled: an
		        	 // image view may still be drawing it.
		         }  
		 };  
	 }
     
    /** 
      * 添加Bitmap到内存缓存 
      *  
      * @param key 
      * @param bitmap 
      */  
   public static void addBitmapToMemoryCache(String key, Bitmap bitmap) 
    {  
      // An existing entry is never replaced.
      if (getBitmapFromMemCache(key) == null && null != bitmap) 
      {  
    	  mMemoryCache.put(key, bitmap);  
      }  
     }  
         
      /** 
      * 从内存缓存中获取一个Bitmap 
      *  
       * @param key 
       * @return 
       */  
	   public static Bitmap getBitmapFromMemCache(String key) 
	   {  
	      return  mMemoryCache.get(key);  
     }  
    
	
}
