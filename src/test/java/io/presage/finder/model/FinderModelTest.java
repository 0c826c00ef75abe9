package io.presage.finder.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinderModelTest {
    @Test
    public void collectionRoundTripsThroughAParcelAndGivesItsJson() throws Exception {
        CollectionFinderResult apps = new CollectionFinderResult("apps");
        apps.setResults(Arrays.asList(new App("com.example.one", "One"), new App("com.example.two", "Two")));
        Parcel parcel = Parcel.obtain();
        apps.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CollectionFinderResult read = CollectionFinderResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(apps.toJson(), read.toJson());
        JSONObject second = new JSONObject(read.toJson()).getJSONArray("content").getJSONObject(1);
        assertEquals("com.example.two", second.getString("package"));
        assertEquals("Two", second.getString("label"));
    }
}
