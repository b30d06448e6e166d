/*
 * Groups the device's images by folder. It queries the MediaStore for the path of every external
 * image, then builds one FileTraversal for each distinct parent-folder name and fills it with the
 * paths whose folder name matches. Folders are matched only by their last directory name, so two
 * different directories with the same name merge into one entry.
 */
package com.zalralia.hairfashion.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalralia.hairfashion.po.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 手机设备中图片的调用
 *
 */
public class ImageFolderLoader {
	private static final String TAG = ImageFolderLoader.class.getSimpleName();
	
	Context context;
	
	public ImageFolderLoader(Context ctx) {
		context = ctx;
	}
	
	//查询设备中所有图片的路径
	public ArrayList<String> queryImagePaths(){
	    // The intent is used only to get the URI of external image content; nothing is launched.
	    Uri uri = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
	    ArrayList<String> imagePaths = new ArrayList<String>();
	    //创建一个字符型数组，其中装入来源的数据
	    String[] projection = {MediaStore.Images.ImageColumns.DATA};
	    //从ContentProvider获取数据
	    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
	    while (cursor.moveToNext()){
	        //处理查询到的数据
	        String path = cursor.getString(0);
	        
	        imagePaths.add(new File(path).getAbsolutePath());
	    }
	    cursor.close();
	    return imagePaths;
	}
	
	//建立文件夹列表
	public List<FileTraversal> getImageFolders(){
		List<FileTraversal> folders = new ArrayList<FileTraversal>();
		
		List<String> imagePaths = queryImagePaths();
	
		List<String> folderNames = new ArrayList<String>();
		String[] imagefolder = null;
		if (imagePaths != null) {
			// The TreeSet drops duplicate names and sorts the rest alphabetically, which sets the
			// order of the folder list.
			Set<String> folderNameSet = new TreeSet<String>();
			for (int i = 0; i < imagePaths.size(); i++) {
						String imagePath = imagePaths.get(i);
						folderNames.add(getFolderName(imagePath));
					}
			for (int j = 0; j < folderNames.size(); j++) {
				 
					folderNameSet.add(folderNames.get(j));
				 
			}
			imagefolder = folderNameSet.toArray(new String[] {});

			for (int k = 0; k < imagefolder.length; k++) {
				String foldername = imagefolder[k];
				FileTraversal ft = new FileTraversal();

				ft.filename = foldername;
				folders.add(ft);
			}
			// Every path is checked against every folder, so the work grows with the number of
			// folders times the number of images.
			for (int x = 0; x < folders.size(); x++) {// 外层循环遍历文件夹对象
				for (int y = 0; y < imagePaths.size(); y++) {// 取到图片文件夹的路径
					if (folders.get(x).filename.equals(getFolderName(imagePaths
									.get(y)))) {
						folders.get(x).filecontent.add(imagePaths.get(y));
					}
				}
			}
		}
		return folders;
	}

	// 取到图片所在文件夹的名称
	public String getFolderName(String temp) {
			String[] parts = temp.split("/");
			String folderName = null;
			if (parts != null) {
				// For example, /sdcard/DCIM/Camera/a.jpg splits into "", sdcard, DCIM, Camera and
				// a.jpg, which gives Camera. A path with no slash has only one part, so this index
				// is out of range and throws.
				folderName = parts[parts.length - 2];
			}
	
		return folderName;
	
	}
	
}
