/*
 * Event type handed to RepoControlEventListener callbacks; it declares no members of its own.
 */
package ananas.xgit4.repo.tools;

public interface RepoControlEvent {


}
