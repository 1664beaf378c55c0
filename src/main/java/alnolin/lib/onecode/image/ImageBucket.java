/*
 * Holds one named group of images and how many it contains.
 */
package alnolin.lib.onecode.image;

import java.util.ArrayList;

public class ImageBucket {
	public int imageCount = 0 ;
	public String bucketName ;
	public ArrayList<Image> images ;
}
