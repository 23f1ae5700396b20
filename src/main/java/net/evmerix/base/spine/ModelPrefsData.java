/*
 * Plain public holder of four strings, four booleans and four floats.
 */
package net.evmerix.base.spine;

public class ModelPrefsData {
	public String s1;
	public String s2;
	public String s3;
	public String s4;
	
	public boolean b1;
	public boolean b2;
	public boolean b3;
	public boolean b4;
	
	public float f1;
	public float f2;
	public float f3;
	public float f4;

}
