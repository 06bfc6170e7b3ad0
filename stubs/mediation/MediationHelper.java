/*
 * Stand-in for the outside mediation helper component (mediation.MediationHelper), which is not in
 * the repo and not served: the ads themselves start through app.ads.AdHelper, so its init has nothing left to start.
 */
package mediation;

public class MediationHelper {

    public static void init() {
    }
}
