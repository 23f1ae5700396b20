/*
 * Builds a ShaderProgram for each entry in json/shaders.json at construction and keeps them by key
 * beside SpriteBatch's default shader. GetShader falls back to that default, so an unknown key
 * yields the default program rather than null.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;

public class Shaders {
    public static final String GRAYSCALE_SHADER = "grayscale";
    public static final String SILHOUETTE_SHADER = "silhouette";

    private ShaderProgram _defaultShader;
    private HashMap<String,ShaderProgram> _shaderPrograms;
    public Shaders() {
        _defaultShader = SpriteBatch.createDefaultShader();
        _shaderPrograms = new HashMap<>();
        LoadShaders();
    }

    private void LoadShaders() {
        Json json = new Json();
        Array<ShaderData> shaderDataArray = json.fromJson(ShaderData.class,Gdx.files.internal("json/shaders.json")).shaders;
        for (ShaderData shaderData:shaderDataArray) {
            _shaderPrograms.put(shaderData.key,shaderData.GetShader());
        }
        // Only the parsed list is cleared; the built programs stay in the map.
        shaderDataArray.clear();
    }

    public ShaderProgram GetDefaultShader() {
        return _defaultShader;
    }

    public ShaderProgram GetShader(String key) {
        return _shaderPrograms.containsKey(key) ? _shaderPrograms.get(key) : _defaultShader;
    }
}
