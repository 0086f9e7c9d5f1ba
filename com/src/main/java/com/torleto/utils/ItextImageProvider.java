/*
 * Supplies images to iText's simple HTML parser from an img src. Data URIs are Base64-decoded from
 * the text after the first comma. Other sources not starting with "http" get httpPath prefixed by
 * plain concatenation. Those on the same server as httpPath also get the session id, and then all
 * are fetched by URL. A malformed URL, read error or unusable image data returns null instead of
 * throwing.
 */
package com.torleto.utils;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocListener;
import com.lowagie.text.Image;
import com.lowagie.text.html.simpleparser.ChainedProperties;
import com.lowagie.text.html.simpleparser.ImageProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class ItextImageProvider implements ImageProvider{
	
	private String httpPath;
	private String jsessionId;

	public ItextImageProvider(String httpPath, String jsessionId) {
		this.httpPath = httpPath;
		this.jsessionId = jsessionId;
	}

	@Override
	public Image getImage(String src, final HashMap attrs,
			ChainedProperties properties,
			final com.lowagie.text.DocListener listener) {
		Image image = null;
		try {
			if (src.startsWith("data:image/")) { //BASE64 
				byte[] imageByte;
				String base64String = src.substring(src.indexOf(",")+1);
				imageByte = Base64.decodeBase64((base64String.getBytes())); 
				image=Image.getInstance(imageByte);
			} else {
				if(!src.startsWith("http")) {
					src = httpPath + src;
				}
				if(!src.contains(";jsessionid") && isSameOrigin(src)) {
					int i = src.indexOf("?");
					if(i>=0) {
						src = src.substring(0, i)+";jsessionid="+jsessionId+src.substring(i);
					}else{
						src += ";jsessionid="+jsessionId;
					}
				}
				URL url = new URL(src);
				image = Image.getInstance(url);
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (BadElementException e) {
		}
		return image;
	}

	private boolean isSameOrigin(String src) {
		try {
			URL base = new URL(httpPath);
			URL target = new URL(src);
			int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
			int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
			return base.getProtocol().equalsIgnoreCase(target.getProtocol())
					&& base.getHost().equalsIgnoreCase(target.getHost())
					&& basePort == targetPort;
		} catch (MalformedURLException e) {
			return false;
		}
	}

}
