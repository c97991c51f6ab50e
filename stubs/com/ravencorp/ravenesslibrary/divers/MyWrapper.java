// Stand-in of the maker's library (ravenesslibrary, not served by any registry): loading callbacks of the wrappers.
package com.ravencorp.ravenesslibrary.divers;

public class MyWrapper {
    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }
}
