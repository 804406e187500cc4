/*
 * Identifies the installed product brand. getBrand takes a key from getFromBuild and matches it
 * case-insensitively against each constant's key, falling back to SIMPOS_LITE when none matches.
 * getFromBuild returns the fixed key "simpos_lite", so getBrand yields SIMPOS_LITE. The is-methods
 * let callers test the brand without comparing constants.
 */
package si.quasara.simpos.client.android;

public enum Branding {

    SIMPOS_LITE("simpos_lite"),
    MICROPOS("micropos"),
    NOVUM("novum");

    private static final  Branding DEFAULT = SIMPOS_LITE;

    private String brandKey;

    private Branding(String brandKey) {
        this.brandKey = brandKey;
    }


    /**
     * Gets installed brand.
     */
    public static Branding getBrand(){
        String brandKey = getFromBuild();
        return  fromValue(brandKey);

    }

    private static Branding fromValue(String brandKey) {
        for (Branding brand: values()){
            if(brandKey.equalsIgnoreCase(brand.brandKey)){
                return  brand;
            }
        }
        return DEFAULT;
    }


    public boolean isMicropos(){
        return this == MICROPOS;
    }

    public boolean isNovum(){
        return  this == NOVUM;
    }

    public boolean isSimpos(){
        return  this == SIMPOS_LITE;
    }



    private  static String getFromBuild(){
        return "simpos_lite";
    }
}
