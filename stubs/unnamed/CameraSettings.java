// Stand-in for the camera library's settings holder (package unnamed): the settings object the base
// camera activity keeps, with the callback it reports changes to. No setting is read here.
package unnamed;

public class CameraSettings {

    public interface Callback {
        void a(int value);
    }

    public static class Settings {
        private final Callback callback;

        public Settings(Callback callback) {
            this.callback = callback;
        }
    }
}
