/*
 * Receives begin, process and end notifications, each carrying a RepoControlEvent, from a
 * controller.
 */
package ananas.xgit4.repo.tools;

public interface RepoControlEventListener {

    void onBegin(RepoControlEvent ev);

    void onProcess(RepoControlEvent ev);

    void onEnd(RepoControlEvent ev);
}
