/*
 * Stand-in for PermissionsDispatcher's GrantableRequest (permissions.dispatcher, 2.x): a request
 * that goes on once its permission is granted. Only grant is declared; the code calls nothing else.
 */
package permissions.dispatcher;

public interface GrantableRequest {

    void grant();
}
