/*
 * Data holder with a model, a name, prefs and nested child entries.
 */
package net.evmerix.base.spine;

import com.badlogic.gdx.utils.Array;

public class ModelDetailsData {
	public String model;
	public String name;
	public ModelPrefsData prefs;
	public Array<ModelDetailsData> models;
}
