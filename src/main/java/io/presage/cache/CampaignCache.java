/*
 * Maps remote campaign files onto a per-namespace cache tree under the app's files directory and
 * manages that tree. Each campaign is a directory named by its id under cacheRoot plus namespace.
 * Downloads are meant to land first in a directory whose name ends with lockSuffix, which
 * unlockCampaign renames to the plain id. The listing and cleanup methods skip any name containing
 * lockSuffix, so a locked directory is not listed or deleted while it is being filled. The static
 * path pieces come from the static initializer, so every path here depends on it having set them.
 */
package io.presage.cache;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OguryFilesBridge;
import com.safedk.android.utils.Logger;

import data.model.files.RemoteFile;
import data.model.files.RemoteFileList;
import io.presage.download.FileDownloader.FileEntry;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CampaignCache {

	public static String tag;
	static String cacheRoot;
	public static String lockSuffix;
	/**
	 * Joins the cache root, namespace, campaign id and format in every path built here, while URL
	 * paths are split on File.separator.
	 */
	private final String separator = "/";
	private String namespace = null;
	private Context context = null;

	// The static fields are only set when the SDK is enabled
	static {
		// The static fields stay unset unless the bridge reports the SDK as enabled; everything
		// below concatenates them into paths.
		Logger.d("Ogury|SafeDK: Execution> Lio/presage/goto/ChinGentsai;-><clinit>()V");
		if (DexBridge.isSDKEnabled("io.presage")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("io.presage", "Lio/presage/goto/ChinGentsai;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Lio/presage/goto/ChinGentsai;-><clinit>()V");
		}
	}

	static void initStaticFields() {
		tag = CampaignCache.class.getSimpleName();
		cacheRoot = "/presage/cached/";
		lockSuffix = "_locked";
	}
	
	public CampaignCache(Context context, String namespace) {
		this.context = context;
		this.namespace = namespace;
	}
	
	/**
	 * Returns the URL path up to but not including its last separator, for example "/a/b" for path
	 * "/a/b/x.js", or null when the URL cannot be parsed.
	 */
	private String getParentDirectory(String url) {
		String parentDirectory = null;
		try {
			URL u = new URL(url);
			String path = u.getPath();
			parentDirectory = path.substring(0, path.lastIndexOf(File.separator));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return parentDirectory;
	}

	/**
	 * Produces one entry per file in iteration order, so index i matches the i-th remote file; a
	 * malformed URL leaves null at that index, and null input gives an empty array.
	 */
	public String[] getParentDirectories(RemoteFileList files) {

		String[] res;

		if(files == null)
			res = new String[0];
		else
		{
			
			res = new String[files.size()];

			int i=0;			
			for(RemoteFile file : files)
			{
				res[i] = getParentDirectory(file.getUrl());				
				i++;				
			}
				
		}
		
		return res;
	}
	
	/**
	 * The array is sized to the whole list but only filled from index 0 for accepted files, so
	 * slots after the last accepted one stay null; invalid arguments return an all-null array of
	 * that size.
	 */
	public FileEntry[] buildFileEntries(RemoteFileList files, String campaignId, String format, boolean tmp) {
		FileEntry[] res;
		
		res = new FileEntry[files == null ? 0 : files.size()];

		if ((files != null) && (files.size() != 0) && (campaignId != null && ! campaignId.isEmpty()) && (format != null && ! format.isEmpty())) {
			int i = 0;			
			for(RemoteFile file : files)
			{
				// For files dir D, namespace "ns", campaign "c1", format "html" and URL path
				// "/a/b/x.js", the target is D/presage/cached/ns/c1/html/a/b with filename "x.js";
				// with tmp it is D/presage/cached/ns/c1_locked/html/a/b.
				try {
					// an empty URL ends the scan
					if(file.getUrl().isEmpty())
						break;
					
					URL u = new URL(file.getUrl());
					String targetDirectory;
					if(tmp) {
						targetDirectory = context.getFilesDir() + cacheRoot + namespace + this.separator + campaignId + lockSuffix + this.separator + format + u.getPath().substring(0, u.getPath().lastIndexOf(File.separator));
					} else {
						targetDirectory = context.getFilesDir() + cacheRoot + namespace + this.separator + campaignId + this.separator + format + u.getPath().substring(0, u.getPath().lastIndexOf(File.separator));
					}
					String filename = u.getPath().substring(u.getPath().lastIndexOf(File.separator) + 1);

					// Entries whose canonical target would resolve outside the namespace
					// directory, such as a URL path containing "..", are skipped without taking a
					// slot.
					File baseDirectory = new File(context.getFilesDir() + cacheRoot + namespace);
					if (!isWithin(baseDirectory, new File(targetDirectory, filename)))
						continue;

					res[i] = new FileEntry(file.getUrl(), targetDirectory, filename);
					i++;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing, and appending the separator keeps a
	 * sibling such as "ns2" from matching base "ns"; any IOException counts as outside.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Deletes each campaign directory in this namespace whose name matches no id in the list,
	 * leaving locked directories in place.
	 */
	public void deleteUnlisted(ArrayList<String> campaignIds) {
		String cacheDir = context.getFilesDir()  + cacheRoot + namespace;
		File f = new File(cacheDir);
		if (OguryFilesBridge.fileExists(f)) {
			File[] files = OguryFilesBridge.fileListFiles(f);
			for (int i = 0; i < files.length; i++) {
				String fname = OguryFilesBridge.fileGetName(files[i]);
				if(!fname.contains(lockSuffix))
				{
					int idx = 0;
					for (idx = 0; idx < campaignIds.size(); idx++) {
						if(fname.equals(campaignIds.get(idx)))
							break;
					}
					
					// The inner loop runs to the end only when no id matched, so idx equal to the
					// size means the directory is not wanted.
					if(idx == campaignIds.size()) {
						deleteCampaign(fname);
					}
				}
			}
		}
	}
	
	/**
	 * Removes the whole campaign tree; exceptions are logged rather than thrown, so a failed
	 * delete may leave part of the tree.
	 */
	public void deleteCampaign(String campaignId) {
		String cacheDir = context.getFilesDir() + cacheRoot + namespace + this.separator + campaignId;
		File directory = new File(cacheDir);
   		if(OguryFilesBridge.fileExists(directory))
   		{
		  try
		  {
		     deleteRecursively(directory);
		  }
		  catch(Exception n)
		  {
			  SdkLog.logError(tag, "deleteCampaign exception", n);
		  }
   		}
	}
		
	/**
	 * Children are removed before the directory itself, because a directory is only deleted once
	 * it is empty.
	 */
	private void deleteRecursively(File dir) {
		if (dir.isDirectory() && OguryFilesBridge.fileListFiles(dir) != null) {
		    File[] files = OguryFilesBridge.fileListFiles(dir);
		    for (File file : files)
		    	deleteRecursively(file);
		}
		OguryFilesBridge.fileDelete(dir);
	}	
	
	/**
	 * Checks only that the plain campaign path exists, so a locked directory for the same id does
	 * not count.
	 */
	public boolean exists(String id) {

		boolean exists = false;

		File directory = context.getFilesDir();
		if(directory != null)
		{
			String dir = OguryFilesBridge.fileGetPath(directory);
			if(!dir.isEmpty()) 
			{
				String path = dir + CampaignCache.cacheRoot + namespace + "/" + id;
				File f = new File(path);
				exists = OguryFilesBridge.fileExists(f);
			}
		}
		return exists;
	}

	
	/**
	 * Verify that the format file is already in the campaign cache. That's mean if there is no format in the campaign, we remove all cached data from previous format
	 * @param campaignID ID of the campaign to verify
	 * @param formats a list of accepted format file
	 * @return true if the cached campaign match the new requirement, false otherwise
	 */
	public boolean verifyCampaign(String campaignID, String[] formats) {
		// Every cached file path must contain at least one of the format strings; a single file
		// with none makes the whole campaign deleted and false returned. An empty campaign
		// directory passes, and an empty formats array fails as soon as any file exists.
		if(!this.exists(campaignID))
			return false;
		String volumePath = OguryFilesBridge.fileGetPath(context.getFilesDir()) + CampaignCache.cacheRoot + namespace + "/" + campaignID;
		String[] files = this.listFilePaths(OguryFilesBridge.fileListFiles(new File(volumePath)));
		for (String filePath : files) {
			boolean find = false;
			for (String format : formats) {
				if(filePath.contains(format))
					find = true;
			}
			if(!find) {
				this.deleteCampaign(campaignID);
				return false;
			}
		}
		return true;
	}

	/**
	 * Scans namespaces in listing order and returns the first one holding a directory with this
	 * id, or null when none does.
	 */
	public String findNamespaceOf(String campaignId) {
		
		for(String ns : listNamespaces()) {
			for(String campaign : listNamespaceEntries(ns)) {
				if(campaign.equals(campaignId))
					return ns;
			}
		}
		return null;
	}

	/**
	 * Flattens a directory tree into absolute paths of its regular files, recursing into
	 * subdirectories; directories themselves are not included.
	 */
	private String[] listFilePaths(File[] files) {
		String[] filepaths = new String[0];
		for (File file : files) {
			String[] paths;
			if(file.isDirectory()) {
				String[] subDirectoryPaths = this.listFilePaths(OguryFilesBridge.fileListFiles(file));
				// merged both file and subdirectory paths (like concatenate)
				paths = new String[filepaths.length + subDirectoryPaths.length];
				System.arraycopy(filepaths, 0, paths, 0, filepaths.length);
				System.arraycopy(subDirectoryPaths, 0, paths, filepaths.length, subDirectoryPaths.length);
			} else {
				paths = Arrays.copyOf(filepaths, filepaths.length + 1);
				paths[paths.length -1] = file.getAbsolutePath();				
			}
			filepaths = paths;
		}
		return filepaths;
	}

	/**
	 * Returns names of entries that do not contain lockSuffix; when the directory cannot be listed
	 * it is created and an empty list returned, so callers never see null.
	 */
	private ArrayList<String> listDirectoryNames(String dir) {
   		File directory = new File(dir);
		File[] files = OguryFilesBridge.fileListFiles(directory);
		ArrayList<String> campaigns = new ArrayList<String>();

		if (files == null) {
			OguryFilesBridge.fileMkdirs(directory); 
			SdkLog.log(tag, directory.getAbsolutePath() + " is NULL");
			return campaigns;
		}
		for (int i = 0; i < files.length; i++) {
			String fname = OguryFilesBridge.fileGetName(files[i]);
			if(!fname.contains(lockSuffix))
				campaigns.add(OguryFilesBridge.fileGetName(files[i]));
		}
		
		return campaigns;
	}
	
	public ArrayList<String> listNamespaces() {
		String cacheDir = context.getFilesDir() + cacheRoot;
		return listDirectoryNames(cacheDir);
	}

	public ArrayList<String> listCampaigns() {
		String cacheDir = context.getFilesDir() + cacheRoot + namespace;
		return listDirectoryNames(cacheDir);
	}
	
	public ArrayList<String> listNamespaceEntries(String ns) {
		String cacheDir = context.getFilesDir() + cacheRoot + ns;
		return listDirectoryNames(cacheDir);
	}
	
	/**
	 * Renaming the locked directory to the plain id is what makes a finished download visible to
	 * exists, the listings and deleteUnlisted.
	 */
	public void unlockCampaign(String cid) {
		
		File oriFile =  new File(context.getFilesDir() + cacheRoot + namespace + this.separator + cid + lockSuffix + this.separator);
		File destFile = new File(context.getFilesDir() + cacheRoot + namespace + this.separator + cid + this.separator);
		OguryFilesBridge.fileRenameTo(oriFile,destFile);
	}

	/**
	 * Returns the name of the first entry the directory listing gives, or null for a null id, a
	 * missing directory or an empty one.
	 */
	public String getFirstFileName(String cid) {
		String res = null;
		if(cid != null) {
			String path = context.getFilesDir() + cacheRoot + namespace + this.separator + cid + this.separator;
			File f = new File(path);
			if(f != null && OguryFilesBridge.fileExists(f)) {
				File[] fList = OguryFilesBridge.fileListFiles(f);
				if(fList.length >= 1)
					res = OguryFilesBridge.fileGetName(fList[0]);
			}
		}
		return res;
	}

	/**
	 * Copies campaign campaignId from another namespace into this namespace's directory, keeping
	 * its directory name.
	 */
	public void importCampaign(String campaignId, String campaignNamespace) {
		//create directory to super parent file, to recursively copy child to
		
		copyRecursively(context.getFilesDir() + cacheRoot + campaignNamespace + this.separator + campaignId, context.getFilesDir() + cacheRoot + namespace + this.separator);

	}
	/**
	 * Rebuilds the tree under newParentDir by recursing with each child's path and the new
	 * directory as the next parent; only files are written, and any exception stops the copy at
	 * that point without being rethrown.
	 */
	private static void copyRecursively(final String oldFile, final String newParentDir) {
		
		try {
			
			File original = new File(oldFile);
			
			File newParentFile = new File(newParentDir, OguryFilesBridge.fileGetName(original));
			
		    if (original.isDirectory()) {				    	
		    	
		    	for(final String file : OguryFilesBridge.fileList(original)) {							
		    		copyRecursively(OguryFilesBridge.fileGetPath(new File(original, file)), OguryFilesBridge.fileGetPath(newParentFile));
		    	}					        		        
				        		        
		    } else {
		    	copyFile(original, newParentFile);
		    }
		    
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

    /**
     * Creates the parent directories and an empty target file if needed, then copies all bytes
     * through channels; both channels are closed in finally even when the transfer throws.
     */
    private static void copyFile(final File sourceFile, final File destFile) throws IOException {
    	
    	if (!OguryFilesBridge.fileExists(destFile.getParentFile())) {
			
    		OguryFilesBridge.fileMkdirs(destFile.getParentFile());
		}
    	
    	if (!OguryFilesBridge.fileExists(destFile)) {
    		OguryFilesBridge.fileCreateNewFile(destFile);
    	}
    	
    	
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = OguryFilesBridge.fileInputStreamCtor(sourceFile).getChannel();
            destination = OguryFilesBridge.fileOutputStreamCtor(destFile).getChannel();

            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
}
