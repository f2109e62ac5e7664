// Stand-in for the app's backend (which can't be had): one area's endpoints, registered on the router.
package com.calrovia.server;

public interface Routes {
    void register(Router router, Store store);
}
