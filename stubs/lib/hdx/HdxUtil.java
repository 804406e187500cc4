// Stands in for the hdx (Haodexin) device library (not served by any registry). It behaves as a
// device that is not attached: the calls do nothing.
package hdx;

public class HdxUtil {

    public static void SwitchSerialFunction(int function) {
    }

    public static void SetPrinterPower(int power) {
    }
}
