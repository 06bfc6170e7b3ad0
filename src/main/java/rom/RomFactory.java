/*
 * Picks the single Rom subclass for the device by calling each class's static isGoogle in a fixed
 * order and constructing the first that matches, or DefaultRom when none does. Rom's holder calls
 * create once to build the shared instance. The order settles overlaps, since many detectors
 * accept loose manufacturer substrings.
 */
package rom;

abstract class RomFactory {

    static Rom create() {
        if (HuaweiRom.isGoogle()) {
            return new HuaweiRom();
        } else if (XiaomiRom.isGoogle()) {
            return new XiaomiRom();
        } else if (OppoRom.isGoogle()) {
            return new OppoRom();
        } else if (VivoRom.isGoogle()) {
            return new VivoRom();
        } else if (QihooRom.isGoogle()) {
            return new QihooRom();
        } else if (SamsungRom.isGoogle()) {
            return new SamsungRom();
        } else if (MeizuRom.isGoogle()) {
            return new MeizuRom();
        } else if (OnePlusRom.isGoogle()) {
            return new OnePlusRom();
        } else if (NubiaRom.isGoogle()) {
            return new NubiaRom();
        } else if (ZteRom.isGoogle()) {
            return new ZteRom();
        } else if (GioneeRom.isGoogle()) {
            return new GioneeRom();
        } else if (LetvRom.isGoogle()) {
            return new LetvRom();
        } else if (LenovoRom.isGoogle()) {
            return new LenovoRom();
        } else if (LgRom.isGoogle()) {
            return new LgRom();
        } else if (HtcRom.isGoogle()) {
            return new HtcRom();
        } else if (SonyRom.isGoogle()) {
            return new SonyRom();
        } else if (CoolpadRom.isGoogle()) {
            return new CoolpadRom();
        } else if (SmartisanRom.isGoogle()) {
            return new SmartisanRom();
        } else if (AsusRom.isGoogle()) {
            return new AsusRom();
        } else if (AlcatelRom.isGoogle()) {
            return new AlcatelRom();
        } else if (SharpRom.isGoogle()) {
            return new SharpRom();
        } else if (NokiaRom.isGoogle()) {
            return new NokiaRom();
        } else if (GoogleRom.isGoogle()) {
            return new GoogleRom();
        } else {
            return new DefaultRom();
        }
    }
}
