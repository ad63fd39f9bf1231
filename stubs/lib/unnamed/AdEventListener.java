// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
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
