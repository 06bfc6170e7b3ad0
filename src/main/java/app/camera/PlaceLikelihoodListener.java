/*
 * Callback for place likelihood results and for completion of the lookup.
 */
package app.camera;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.List;

public interface PlaceLikelihoodListener {
    void onResult(List<PlaceLikelihood> likelihoodList);
    void onComplete();
}
