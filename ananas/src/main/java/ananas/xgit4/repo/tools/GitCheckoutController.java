/*
 * Checkout controller type that declares nothing beyond what RepoController already requires.
 */
package ananas.xgit4.repo.tools;

public interface GitCheckoutController extends RepoController {

}
