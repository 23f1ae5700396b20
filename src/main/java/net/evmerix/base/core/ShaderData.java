package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * json/shaders.json: the root holds the entries in shaders; each entry has a key and the internal
 * paths of its vertex and fragment shader files.
 */
public class ShaderData {
    public Array<ShaderData> shaders;
    public String key;
    public String vertex;
    public String fragment;

    /**
     * Compiles this entry's shader files. A shader that does not compile throws with the GL log.
     */
    public ShaderProgram GetShader() {
        ShaderProgram shader = new ShaderProgram(Gdx.files.internal(vertex), Gdx.files.internal(fragment));
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Shader '" + key + "' did not compile: " + shader.getLog());
        }
        return shader;
    }
}
