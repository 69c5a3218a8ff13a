/*
 * Packs a file or folder tree into a zip archive, and unpacks a zip archive into a destination
 * folder while reporting progress. zip opens the output stream and hands it to the recursive
 * zipFile, which builds slash-joined entry names from the top-level name down and copies each file
 * in 8 KB chunks. unzip walks the entries twice, first to count them and then to extract them. It
 * skips any entry that resolves outside the destination, creates parent folders as it goes, and
 * passes each new whole percentage to MyPlatform.pfUnpackZipResPercnt. The last reported
 * percentage is kept in a static field shared by all calls.
 */
package com.welnoria.fire;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil {
	
	
	 /** 
     * zip压缩 
     * @param fileSrc 需要压缩的文件或者文件夹 
     * @param zipFileDest zip文件保存路径 
     * @throws Exception 
     */  
    public static void zip(File fileSrc, File zipFileDest) throws Exception {   
        ZipOutputStream out = null;  
        try {  
            out = new ZipOutputStream(new FileOutputStream(zipFileDest));  
            zipFile(out, fileSrc, "");  
        } catch (Exception e) {  
            e.printStackTrace();  
            throw e;
        }  
        finally{ 
            // Closing the zip stream finishes the archive, so it runs in finally whether or not
            // packing failed.
            if(out!=null){ 
                out.flush(); 
                out.close(); 
            } 
        } 
    }  
    //注意空文件夹会被遗漏  
    private static void zipFile(ZipOutputStream out, File fileSrc, String base) throws IOException {   
        InputStream inputStream = null;  
        try {  
            //如果路径为目录（文件夹）  
            if (fileSrc.isDirectory()) {   
                File[] listFiles = fileSrc.listFiles();  
                // Folders add only their name to the prefix and get no entry of their own. For
                // example, folder "res" gives base "res", and its child "a.png" becomes entry
                // "res/a.png".
                base = base + (base.length() == 0 ? "" : "/") + fileSrc.getName();  
                //递归压缩目录中的所有文件  
                for (File f : listFiles) {   
                    zipFile(out, f, base);  
                }  
            }  
            //如果路径为普通文件  
            else{   
                base = base + (base.length() == 0 ? "" : "/") + fileSrc.getName();   
                // The entry name is the path relative to the parent of fileSrc, so the top-level
                // file or folder name is kept.
                out.putNextEntry(new ZipEntry(base));  
                inputStream = new FileInputStream(fileSrc);  
                byte[] buff = new byte[1024*8];  
                int length;  
                while ((length = inputStream.read(buff, 0, buff.length)) != -1) {  
                    out.write(buff, 0, length);  
                }  
            }  
        } catch (Exception e) {  
                e.printStackTrace();  
                throw e;
        }  
        finally{ 
            if(inputStream!=null){ 
                inputStream.close(); 
            } 
        } 
    }  
    
    
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended so that a sibling such as "/data/outer" does not match base
        // "/data/out". Because both paths are canonical, "/data/out/../y" becomes "/data/y" and is
        // rejected.
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    
    /**
     * This value persists between unzip calls and is never reset, so it carries over from the
     * previous archive.
     */
    private static int lastper=0;
	//解压缩zip包  
		public static void unzip(String zipSrc,String zipDestPath) throws Exception  {  
			InputStream is = null;  
			ZipFile zipFile = null;  
			OutputStream os = null;  
			try {  
				File file = new File(zipSrc);  
				zipFile = new ZipFile(file);  
				{  
					 File outFile = new File(zipDestPath);
					 
					 if(!outFile.exists())
					 { 
							 outFile.mkdir(); 
					 }
					
					Enumeration<ZipEntry> e = zipFile.getEntries();
					
					// The first pass only counts entries, giving the denominator for the
					// percentage.
					float total = 0.0f;
					while(e.hasMoreElements())
					{
						e.nextElement();
						total++;
					}
					
					
					e = zipFile.getEntries();
					float per=0.0f;
					while(e.hasMoreElements())
					{
						
						ZipEntry zipEntry=e.nextElement();
						per++;
						{
							// For example, entry 3 of 200 gives 1.5, which truncates to 1.
							// Progress is only logged and reported when this whole number changes.
							int curper=(int)(per/total*100.0f);
						    if(lastper!=curper)
						    {
						    Log.i("welnoria", "___java___unpacking......."+zipDestPath+"..."+(per/total)*100.0f+"%");
						    MyPlatform.pfUnpackZipResPercnt(curper);
						    }
						    lastper=curper;
						}
						String szName = zipEntry.getName();
						if (!isInsideDir(outFile, new File(outFile, szName))) {
							Log.i("welnoria", "___java___skipping entry outside destination: " + szName);
							continue;
						}
						// For "a/b/c.txt", the loop creates outFile/a/ and then outFile/a/b/
						// before writing c.txt. For a folder entry "a/b/", split drops the
						// trailing empty piece, so "b" is the last element and the branch at the
						// folder check makes it.
						String[] ls=szName.split("\\/");
						
						int ipos=0;
						String szdir=outFile.getAbsolutePath();
						
						for (ipos = 0; ipos < ls.length; ipos++) 
						{
							if(ipos<ls.length-1)
							{
								szdir=szdir+"/"+ls[ipos]+"/";
								File subdir=new File(szdir);
								 subdir.mkdir();
								 
							}
							else
							{
								 if (szName.endsWith("/")) {  
		                                new File(outFile.getAbsolutePath() + "/" + szName).mkdir();  
		                         
								 } else {  
		                             is = zipFile.getInputStream(zipEntry);  
		                             os = new FileOutputStream(new File(outFile.getAbsolutePath() + "/" + szName));  
		                             byte[]  by=new byte[1024*8];  
		                             int c;  
		                             while ((c = is.read(by, 0, by.length)) != -1) {  
		                                 os.write(by, 0, c);  
		                             }
		                             // release the streams of this entry before the next one is opened
		                             is.close();
		                             is = null;
		                             os.flush();
		                             os.close();
		                             os = null;
								 }
								
							}
						}
						
					}
				}  
			}catch (Exception e) {  
				e.printStackTrace();  
				throw e;
			} finally {    
				// If an exception stopped a copy partway, the streams of that entry are still open
				// here and get closed.
				if (is != null) {  
					is.close();  
				}  

				if (os != null) {  
					os.flush();  
					os.close();  
				}  
				if (zipFile != null) {
					zipFile.close();
				}
			}  
		}  

}
