// Stand-in for the support library's activity base class, which reaches this code only under a
// shrunk name that no registry serves. It adds nothing to android.app.Activity.
package android.support.v7.a;

public class q extends android.app.Activity {
}
