package belletec.plugins.b.cordova.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件处理类
 */
public class MFileZipHandler {

	/**
	 * 执行压缩
	 * @param sourcePath 源路径
	 * @param fileNames 文件名集合,以逗号分隔
	 * @param zipName 压缩文件名称
	 * @return 压缩后的文件, null when it could not be written
	 */
	public static File doZip(String sourcePath, String fileNames, String zipName) {
		// A missing source path is created as a directory; an existing file stands for its parent
		// directory.
		String sourceDir = getSourceDir(sourcePath);
		String[] names = fileNames.split(",");
		List<File> list = new ArrayList<File>();
		File file;
		// Empty names are skipped, so "a.txt,,b.txt" yields two candidates.
		for (int i = 0; i < names.length; i++) {
			if(!names[i].equals("")){
				file = new File(sourceDir, names[i]);
				// Only regular files that resolve inside sourceDir are packed; a name such as
				// "../x" is dropped.
				if(file.exists() && file.isFile() && isInDir(new File(sourceDir), file)){
					list.add(file);
				}
			}
		}
		return zipFiles(list, zipName);
	}
	
	/**
	 * 判断文件是否位于目录之内
	 * @param dir 目录
	 * @param file 文件
	 * @return true-在目录内,false-不在目录内
	 */
	private static boolean isInDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator keeps "/data/ab" from matching base "/data/a".
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			// Canonical paths resolve "..", so the check applies to the real location.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 拼接压缩文件的目录
	 * @param sourcePath 目录
	 * @return 目录路径
	 */
	private static String getSourceDir(String sourcePath) {
		if (sourcePath.startsWith("file://")) {
			sourcePath = sourcePath.substring(7);
		}
		File file = new File(sourcePath);
		if (file.exists()) {
			if (file.isDirectory()) {
				sourcePath = file.getPath();
			} else {
				sourcePath = file.getParent();
			}
		} else {
			file.mkdirs();
		}
		return sourcePath + File.separator;
	}
	
	/**
	 * 路径处理器,用于处理传来的路径,如果是压缩类型则生成个唯一名称的压缩文件
	 * @param path 路径
	 * @param name 文件名称
	 * @param sourceDir 压缩文件保存目录
	 * @param mimeType 类型
	 * @return String[0]:真正的保存路径,String[1]:真正的保存名称
	 */
	public static String[] handler(String path, String name, String sourceDir, String mimeType){
		String[] rets = null;
		if(isZip(mimeType)){
			// Zip results get a millisecond-timestamp name, e.g. "1700000000000.zip".
			String currZipName = Long.toString(System.currentTimeMillis()) + ".zip";
			if(!sourceDir.endsWith(File.separator)){
				sourceDir += File.separator;
			}
			rets = new String[]{sourceDir + currZipName, currZipName};
		}else{
			// No separator is inserted, so path should already end with one: "/data/" + "a.txt".
			if(!path.endsWith(name)){
				path += name;
			}
			rets = new String[]{path, name};
		}
		return rets;
	}

	/**
	 * 判断是不是压缩类型
	 * @param fileType 类型
	 * @return true-是压缩类型,false-不是压缩类型
	 */
	public static boolean isZip(String fileType){
		// Exact, case-sensitive match; only "application/zip" counts.
		return fileType.equals("application/zip");
	}
	
	/**
	 * 压缩文件
	 * @param files 压缩集合
	 * @param toZipName 压缩文件名称
	 * @return 压缩文件; null when the zip could not be written whole (a read or write error, or
	 * the same file name twice), and no zip file is left
	 */
	private static File zipFiles(List<File> files, String toZipName) {
		File zipFile = new File(toZipName);
		byte[] buffer = new byte[1024]; 
		ZipOutputStream zos = null;
		FileInputStream in = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < files.size(); i++) {
				File srcFile = files.get(i);
				if(srcFile != null){
					in = new FileInputStream(srcFile);
					// Entries use the bare file name, so the archive holds a flat list.
					ZipEntry ze = new ZipEntry(srcFile.getName());
					zos.putNextEntry(ze);
					int len = 0;
					// read returns -1 at end of stream, which ends the loop.
					while( (len = in.read(buffer)) > 0 ) {
						zos.write(buffer, 0, len);
					}
					zos.closeEntry();
					in.close();
				}
			}
		} catch (Exception e) {
			zipFile.delete();
			return null;
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if(zos != null){
				try {
					zos.close();
				} catch (IOException e) {
				}
			}
		}
		return zipFile;
	}
}
