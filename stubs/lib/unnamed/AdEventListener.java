// Stand-in for a library type named by the fragment AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

public interface AdEventListener {
    void a(jy0 item, String first, String second);
    void j();
    void k();
    void l();
    void m();
    void n();
    void q();
    void r();
    void t();
}
