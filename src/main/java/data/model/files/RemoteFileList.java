package data.model.files;

import do_.do_.do_.BrianBattler;
import do_.do_.do_.SaishuKusanagi;
import do_.do_.do_.Vice;

import java.util.ArrayList;

/** An ad's "assets" array: each element is an object with a "url", or the URL itself. */
public class RemoteFileList extends ArrayList<RemoteFile> {
    public RemoteFileList(BrianBattler assets) {
        for (SaishuKusanagi asset : assets) {
            SaishuKusanagi url = asset instanceof Vice ? ((Vice) asset).c("url") : asset;
            add(new RemoteFile(url == null ? "" : url.c()));
        }
    }
}
