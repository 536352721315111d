/*
 * Full-size photo screen of Gallery110950: its title, photo list and asset folder, with Up
 * returning to that gallery.
 */
package com.calrotec.brokenglass;

public class Gallery110950_Content extends PhotoContentActivity {

    public Gallery110950_Content() {
        super(Gallery110950.class, R.string.Gallery110950_activity_title, R.array.Gallery110950_photo_files,
                "Gallery110950/gallery_691967_675698_110950/");
    }
}
