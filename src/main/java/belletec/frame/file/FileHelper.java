package belletec.frame.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件处理助手类
 */
public class FileHelper 
{
	private static FileHelper instance;
	/**
	 * Lazily created; the second null check inside the lock stops two threads that both saw null
	 * from each creating an instance.
	 */
	public static FileHelper instance()
    {
    	if (instance == null) 
		{
			synchronized (FileHelper.class) 
			{
				if (instance == null)
					instance = new FileHelper();
			}
		}
        return instance;
    }
	
	/**
	 * 文件快速复制
	 * @param srcPath
	 * @param destPath
	 * @return 耗时
	 * @throws IOException
	 */
	public long FileChannelCopy(String srcPath, String destPath) throws IOException {
		long time=System.currentTimeMillis();
		File source=new File(srcPath);
		File dest=new File(destPath);
		if(dest.exists()) dest.delete();
		
		FileInputStream fi=new FileInputStream(source);
		FileOutputStream fo=null;
		try {
			fo=new FileOutputStream(dest);
		
			FileChannel in = fi.getChannel();//得到对应的文件通道  
			FileChannel out = fo.getChannel();//得到对应的文件通道  
		
			// One direct buffer of 64 KB, reused until the source ends, so files of any size copy
			// in fixed memory.
			ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
			while (in.read(buffer) != -1) { //读取数据到缓冲区  
				buffer.flip(); //重置位置为0  
				out.write(buffer);//写入数据到目标文件  
				buffer.clear();//清空缓冲区  
				}  
			fo.flush();  
		} finally {
			fi.close(); //关闭输入流  
			if(fo != null) fo.close(); //关闭输出流  
		}
		time=System.currentTimeMillis()-time;
		// Elapsed milliseconds, clamped so a backwards clock step never yields a negative value.
		return time > 0 ? time : 0;
    }
    
    /**
     * 压缩创建图片文件
     * @param sourcePath 源图
     * @param targetPath 目标图
     * @param maxWH 最大宽高
     * @return 是否成功
     */
    public boolean compressImage(String sourcePath, String targetPath, int maxWH)
    {
    	try {
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// The first pass fills only outWidth and outHeight and allocates no pixels.
    		options.inJustDecodeBounds = true;
    		BitmapFactory.decodeFile(sourcePath, options);
    		options.inJustDecodeBounds = false;

    		int w = options.outWidth;
    		int h = options.outHeight;
    		// Longer side divided by maxWH, truncated. For example, 4000x3000 with maxWH 1000
    		// gives 4. Images smaller than maxWH give 0, which is raised to 1 below.
    		int size = (int) ((float) Math.max(w, h) / maxWH);

    		if (size <= 0) {
    			size = 1;
    		}
    		options.inSampleSize = size;

    		// If decoding yields null, saveImgFile still creates the target and leaves it empty.
    		Bitmap bit = BitmapFactory.decodeFile(sourcePath, options);
    		saveImgFile(bit, targetPath);
    		
    		// saveImgFile deletes the old target first, so the file exists only if it was written.
    		return new File(targetPath).exists();
    	} catch (OutOfMemoryError e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    
    /**
     * 修改文件(或目录)名
     * @param oldName
     * @param newName
     * @return 是否成功
     */
    public boolean rename(String oldName, String newName)
	{
		try 
		{
			File oldFile = new File(oldName);
			File newFile=new File(newName);
			// An existing target is replaced only when there is a source to take its place.
			if(oldFile.exists() && newFile.exists())
				newFile.delete();
			return oldFile.renameTo(newFile);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * 保存bitmap到指定文件
     * @param mBitmap Bitmap
     * @param path 保存路径名和文件名
     */
    public void saveImgFile(Bitmap mBitmap, String path)
    {  
        
    	File BitmapFile = new File(path);
    	if(BitmapFile.exists())
    		BitmapFile.delete();
    		
        BufferedOutputStream bos = null;  
        try   
        {  
            bos = new BufferedOutputStream(new FileOutputStream(BitmapFile));   
            if(mBitmap != null)   
            {  
                // Always JPEG at quality 80, whatever the file extension. A null bitmap leaves an
                // empty file.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
            }  
        } 
        catch (FileNotFoundException e)   
        {  
            e.printStackTrace();  
        }
        finally  
        {  
            if(bos != null)  
            {  
                try  
                {  
                	bos.flush();  
                	bos.close();  
                }  
                catch (IOException e)  
                {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }
    
    /**
     * 保存bitmap到指定文件
     * @param mBitmap Bitmap
     * @param fileName  文件名
     * @param targetDir 目录
     */
    public void saveImgFile(Bitmap mBitmap, String fileName, String targetDir)
    {  
        BufferedOutputStream fos = null;  
        
        // Unlike the overload above, an existing file is not deleted first; FileOutputStream
        // truncates and overwrites it.
        File BitmapFile =  new File(targetDir, fileName);
        try
        {  
            fos = new BufferedOutputStream(new FileOutputStream(BitmapFile));  
            if(mBitmap != null)  
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
        
        } 
        catch (FileNotFoundException e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            if(fos != null)  
            {  
                try  
                {  
                    fos.flush();  
                    fos.close();  
                } 
                catch (IOException e)  
                {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }
}
