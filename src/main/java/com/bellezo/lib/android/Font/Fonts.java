/*
 * Lists bundled font files by asset path, each with a scale factor; only Osman uses a factor other
 * than 1.
 */
package com.bellezo.lib.android.Font;

public enum Fonts {
    IranSans("fonts/iranSans.ttf",1),
    Titr("fonts/Titr.ttf",1),
    Yekan("fonts/BYekan.ttf",1),
    Osman("fonts/osmantaha.ttf",1.4),
    Nazanin("fonts/nazanin.ttf",1)
    ;

    public final String AddressFromAsset;
    public final double scaleFactor;
    int defaultLineHeight=15;


    Fonts(String address,double factor){
        AddressFromAsset=address;
        scaleFactor=factor;
    }
}
