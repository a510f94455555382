// Stands in for the device's OpenGL ES renderer (the GL10 that GLSurfaceView hands its Renderer).
// Robolectric runs no GL thread, so the start example and the tests call the activity's
// onSurfaceCreated, onSurfaceChanged and onDrawFrame with this one: it accepts every call and
// draws nothing; glGenTextures hands out fresh texture names.
package host.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GL10StandIn {

    public static GL10 create() {
        int[] nextName = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    // The IntBuffer form of glGenTextures fills nothing here, unlike a device.
                    if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                        int n = (Integer) args[0];
                        int[] ids = (int[]) args[1];
                        int offset = (Integer) args[2];
                        for (int i = 0; i < n; i++) {
                            ids[offset + i] = nextName[0]++;
                        }
                        return null;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    return null;
                });
    }
}
