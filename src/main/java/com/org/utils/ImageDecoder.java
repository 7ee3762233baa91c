/*
 * Turns Base64 text, with an optional header block before a blank line, into bytes, and turns
 * those bytes into a Bitmap.
 */
package com.org.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.iharder.Base64;

import java.io.IOException;

public class ImageDecoder 
{
	 /**
	  * The Base64 data starts after the first blank line; with no "\n\n", the whole content is
	  * decoded. Returns null on IOException.
	  */
	 public static  byte[] decodeImageForBackground(String content)
	 {
	    String decodeString    =	null;
	    byte[] decodedString   =	null;
	    try {
	    	
			
			 int index=content.indexOf("\n\n");
			 decodeString=index>=0 ? content.substring(index+2) : content;
			 // The decoded bytes are returned as they are, with no check that they form an image.
			 decodedString = Base64.decode(decodeString, Base64.NO_OPTIONS);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return decodedString;
	 }

	 public static byte[] decodeImage(String content)
	 {
		 
		 byte[] imageBinary=null;
	     try {
	         String contentB64;
	         // Removes every CRLF pair first, so a header ending in CRLF CRLF leaves no blank line
	         // to find. Only a bare LF LF separator is split on below.
	         String replacedString=content.replaceAll("\\r\\n", "");
	         int index=replacedString.indexOf("\n\n");
	         // A separator at position 0 is not stripped, unlike in decodeImageForBackground.
	         if(index>0)
	        	contentB64 = replacedString.substring(index+2);
	         else
	        	contentB64 = replacedString;
	         // skip anything before the start of the JPEG data
	         index=contentB64.indexOf("/9j/");
	         if(index>0)
		        	contentB64 = contentB64.substring(index);
	         
	         // Any failure here or above prints the message and leaves imageBinary null.
	         imageBinary = android.util.Base64.decode(contentB64, android.util.Base64.DEFAULT);

	     } catch (Exception e) {
	    	 
	    	 System.out .println(e.getLocalizedMessage());
	     }
	     return imageBinary;
	 }
	public static Bitmap convertBinaryToImage(byte[] binaryContent)
	{
		Bitmap image=null;
		try
		{
			
			// BitmapFactory returns null for bytes it cannot decode, and a null array throws
			// inside the try, so in both cases the caller gets null.
			image=BitmapFactory.decodeByteArray(binaryContent, 0, binaryContent.length);
		
		}
		catch(Exception e)
		{
		}
		
		return image;
	}
}
