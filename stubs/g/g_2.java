/* Stand-in for core-splashscreen's keep-on-screen condition: the splash stays while a() is true. */
package g;

public interface g_2 {
    boolean a();
}
