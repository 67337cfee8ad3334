/*
 * Renders camera and decoded video frames onto a quad that fills the viewport, using either plain
 * shaders or ones that offset and amplify every color channel. drawOes and drawYuv pick a fragment
 * shader from the shared brightness flag. bindProgram compiles, configures and caches that shader
 * on first use, drawQuad issues the draw, and release frees the cache. All of these make GL calls,
 * so they run on the thread whose EGL context is current.
 */
package render

import android.opengl.GLES11Ext
import android.opengl.GLES20
import org.webrtc.GlRectDrawer
import org.webrtc.GlShader
import org.webrtc.GlUtil

/**
 * GlRectDrawer for OES and YUV frames that can optionally brighten the picture
 * through its own fragment shaders.
 */
class YuvOesDrawer : GlRectDrawer() {

    // Draw an OES texture frame.
    private val oesFragmentShader = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 interp_tc;

uniform samplerExternalOES oes_tex;

void main() {
  gl_FragColor = texture2D(oes_tex, interp_tc);
}"""

    // Draw a YUV texture frame.
    private val yuvFragmentShader = """precision mediump float;
varying vec2 interp_tc;

uniform sampler2D y_tex;
uniform sampler2D u_tex;
uniform sampler2D v_tex;

void main() {
  float y = texture2D(y_tex, interp_tc).r;
  float u = texture2D(u_tex, interp_tc).r - 0.5;
  float v = texture2D(v_tex, interp_tc).r - 0.5;
  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);
}"""

    // Draw a OES texture frame with brightness control.
    private val oesBrightnessShader = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 interp_tc;

uniform samplerExternalOES oes_tex;

void main() {
  vec4 brightness = vec4($brightnessRed, $brightnessGreen, $brightnessBlue, 0);
  gl_FragColor = (texture2D(oes_tex, interp_tc) + brightness) * $brightnessGain;
}"""

    // Draw a YUV texture frame with brightness control.
    private val yuvBrightnessShader = """precision mediump float;
varying vec2 interp_tc;

uniform sampler2D y_tex;
uniform sampler2D u_tex;
uniform sampler2D v_tex;

void main() {
  vec4 brightness = vec4($brightnessRed, $brightnessGreen, $brightnessBlue, 0);
  float y = texture2D(y_tex, interp_tc).r;
  float u = texture2D(u_tex, interp_tc).r - 0.5;
  float v = texture2D(v_tex, interp_tc).r - 0.5;
  gl_FragColor = (vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1) + brightness) * $brightnessGain ;
}"""

    // Compiled programs keyed by their fragment shader source.
    private val programs =
        HashMap<String, ShaderProgram?>()

    /**
     * Frees the base class programs used by drawRgb, then every program cached here; after the map
     * is cleared, the next draw compiles its shaders again.
     */
    override fun release() {
        super.release()
        for (program in programs.values) {
            program?.shader?.release()
        }
        programs.clear()
    }

    override fun drawOes(
        oesTextureId: Int, texMatrix: FloatArray,
        frameWidth: Int, frameHeight: Int,
        viewportX: Int, viewportY: Int,
        viewportWidth: Int, viewportHeight: Int
    ) {
        // The flag is read on every frame, so flipping it switches shaders on the next draw; the
        // brightness program is compiled the first time it is chosen.
        val fragmentShader: String =
            if (brightnessEnabled) oesBrightnessShader else oesFragmentShader
        bindProgram( fragmentShader, texMatrix)
        // Bind the texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)

        // Draw the texture.
        drawQuad(viewportX, viewportY, viewportWidth, viewportHeight)

        // Unbind the texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
    }

    override fun drawRgb(
        textureId: Int, texMatrix: FloatArray,
        frameWidth: Int, frameHeight: Int,
        viewportX: Int, viewportY: Int,
        viewportWidth: Int, viewportHeight: Int
    ) {
        // RGB frames skip this class's shaders and the brightness flag and use the base drawer's
        // own program.
        super.drawRgb(textureId, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight)
    }

    override fun drawYuv(
        yuvTextures: IntArray, texMatrix: FloatArray,
        frameWidth: Int, frameHeight: Int,
        viewportX: Int, viewportY: Int,
        viewportWidth: Int, viewportHeight: Int
    ) {
        val fragmentShader: String =
            if (brightnessEnabled) yuvBrightnessShader else yuvFragmentShader
        bindProgram( fragmentShader, texMatrix)
        // Units 0, 1 and 2 carry the Y, U and V planes in that order, matching the sampler values
        // bindProgram sets; yuvTextures needs at least three entries or indexing throws.
        for (i in 0..2) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i])
        }

        drawQuad(viewportX, viewportY, viewportWidth, viewportHeight)

        // Unbind textures
        for (i in 0..2) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }
    }

    // Draws the full-screen quad into the given viewport.
    private fun drawQuad(x: Int, y: Int, width: Int, height: Int) {
        // Four vertices drawn as a strip form two triangles covering clip space from -1 to 1.
        GLES20.glViewport(x, y, width, height)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * On a cache miss, compiles the program, points its sampler uniforms at fixed texture units
     * and wires the vertex buffers, once only, since uniform values stay with their program. Every
     * call then makes the program current and uploads texMatrix, which can change from frame to
     * frame.
     */
    private fun bindProgram(shader: String, texMatrix: FloatArray) {
        var shaderProgram: ShaderProgram? = null

        // Keys compare by string content; only the four shader fields reach here, so the map holds
        // at most four programs.
        if (programs.containsKey(shader)) {
            shaderProgram = programs[shader]
        } else {
            shaderProgram = ShaderProgram(shader)

            programs[shader] = shaderProgram

            // glUniform1i writes to the current program, so the program has to be made current
            // first.
            shaderProgram.shader.useProgram()
            // Initialize fragment shaders.
            when (shader) {
                yuvFragmentShader -> {
                    val y_tex: Int = shaderProgram.shader.getUniformLocation("y_tex")
                    GLES20.glUniform1i(y_tex, 0)

                    val u_tex: Int = shaderProgram.shader.getUniformLocation("u_tex")
                    GLES20.glUniform1i(u_tex, 1)

                    val v_tex: Int = shaderProgram.shader.getUniformLocation("v_tex")
                    GLES20.glUniform1i(v_tex, 2)
                }
                yuvBrightnessShader -> {
                    val y_tex: Int = shaderProgram.shader.getUniformLocation("y_tex")
                    GLES20.glUniform1i(y_tex, 0)

                    val u_tex: Int = shaderProgram.shader.getUniformLocation("u_tex")
                    GLES20.glUniform1i(u_tex, 1)

                    val v_tex: Int = shaderProgram.shader.getUniformLocation("v_tex")
                    GLES20.glUniform1i(v_tex, 2)
                }
                oesFragmentShader -> {
                    val oes_tex: Int = shaderProgram.shader.getUniformLocation("oes_tex")
                    GLES20.glUniform1i(oes_tex, 0)
                }
                oesBrightnessShader -> {
                    val oes_tex: Int = shaderProgram.shader.getUniformLocation("oes_tex")
                    GLES20.glUniform1i(oes_tex, 0)
                }
                else -> throw IllegalStateException("Unknown fragment shader: $shader")
            }
            GlUtil.checkNoGLES2Error("Initialize fragment shader uniform values.")

            // Two floats per vertex feed in_pos; the vertex shader declares a vec4, so GL fills z
            // and w with 0 and 1.
            shaderProgram.shader.setVertexAttribArray(
                "in_pos", TEXTURE_2D_COORDINATES, positionBuffer
            )
            shaderProgram.shader.setVertexAttribArray(
                "in_tc", TEXTURE_2D_COORDINATES, texCoordBuffer
            )
        }

        // Rebinding on a cache hit is needed because the base drawer or another cached program may
        // still be current from an earlier call.
        shaderProgram!!.shader.useProgram()
        // Upload the texture transformation matrix.
        GLES20.glUniformMatrix4fv(shaderProgram.texMatrixLocation, 1, false, texMatrix, 0)
    }

    /**
     * Pairs a compiled GlShader with its texMatrix uniform location, looked up once so that each
     * draw can upload the matrix without another lookup.
     */
    class ShaderProgram(fragmentShader: String) {
        val shader: GlShader
        val texMatrixLocation: Int

        init {
            shader = GlShader(
                VERTEX_SHADER_STRING,
                fragmentShader
            )
            texMatrixLocation = shader.getUniformLocation("texMatrix")
        }
    }

    companion object {
        /**
         * Shared by all four programs: passes the position through unchanged and multiplies the
         * texture coordinate by texMatrix, keeping xy.
         */
        private const val VERTEX_SHADER_STRING =
            "varying vec2 interp_tc;\nattribute vec4 in_pos;\nattribute vec4 in_tc;\n\nuniform mat4 texMatrix;\n\nvoid main() {\n    gl_Position = in_pos;\n    interp_tc = (texMatrix * in_tc).xy;\n}\n"

        // These coordinates should be in sync with the vertex shader above.
        private const val TEXTURE_2D_COORDINATES = 2
        /**
         * Corners in strip order: bottom-left, bottom-right, top-left, top-right.
         */
        private val positionBuffer =
            GlUtil.createFloatBuffer(
                floatArrayOf(
                    -1.0f, -1.0f,
                    1.0f, -1.0f,
                    -1.0f, 1.0f,
                    1.0f, 1.0f
                )
            )
        // Texture coordinates covering the whole texture, in the same vertex order as the positions.
        private val texCoordBuffer =
            GlUtil.createFloatBuffer(
                floatArrayOf(
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
                )
            )
        // Offset added to each color channel.
        private val brightnessOffset = 0.05f

        // Multiplier applied to the color after the offset.
        private val brightnessGain = 2.5f
        /**
         * Float.toString yields text such as 0.05 with a decimal point, which the shader source
         * needs for a float literal. A channel value of 0.2 becomes (0.2 + 0.05) * 2.5 = 0.625,
         * while anything above 0.35 exceeds 1.0 and is clamped in a normalized color buffer.
         */
        private val brightnessRed = brightnessOffset.toString()
        private val brightnessGreen = brightnessOffset.toString()
        private val brightnessBlue = brightnessOffset.toString()
        /**
         * Lives in the companion object, so setting it switches every drawer instance at once.
         */
        var brightnessEnabled : Boolean = false
    }
}
