package app.camera;

import java.util.List;

public interface PlaceLikelihoodListener {
    void onResult(List likelihoodList);
    void onComplete();
}
