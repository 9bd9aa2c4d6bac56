// Stand-in for the analytics library's oaid observer (com.bytedance.applog): not the real library.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        Oaid(String id) {
            this.id = id;
        }
    }
}
