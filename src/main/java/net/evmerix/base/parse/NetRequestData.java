/*
 * Holds one queued request's url, body, content type and method.
 */
package net.evmerix.base.parse;

public class NetRequestData {
	
	public String Url;
	public String Content;
	public String ContentType;
	public String Method;
}
