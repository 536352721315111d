/*
 * Full-size photo screen of Gallery110948: its title, photo list and asset folder, with Up
 * returning to that gallery.
 */
package com.calrotec.brokenglass;

public class Gallery110948_Content extends PhotoContentActivity {

    public Gallery110948_Content() {
        super(Gallery110948.class, R.string.Gallery110948_activity_title, R.array.Gallery110948_photo_files,
                "Gallery110948/gallery_691967_675698_110948/");
    }
}
