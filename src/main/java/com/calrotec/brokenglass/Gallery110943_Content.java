/*
 * Full-size photo screen of Gallery110943: its title, photo list and asset folder, with Up
 * returning to that gallery.
 */
package com.calrotec.brokenglass;

public class Gallery110943_Content extends PhotoContentActivity {

    public Gallery110943_Content() {
        super(Gallery110943.class, R.string.Gallery110943_activity_title, R.array.Gallery110943_photo_files,
                "Gallery110943/gallery_691967_675698_110943/");
    }
}
