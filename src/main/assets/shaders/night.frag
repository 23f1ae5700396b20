#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif
varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main()
{
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(c.rgb * vec3(0.45, 0.5, 0.85), c.a);
}
