/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.siddurlib;

import com.rustybrick.web.client.WebResponse;

/** The activity that hosts the siddur library; the library reports its work through it. */
public interface SiddurLibHost {
    ActivityModuleSiddurLib getSiddurModule();

    void onSyncing(boolean loading);

    void onLoadingCloudData(boolean loadingCloudData);

    void onError(WebResponse error);
}
