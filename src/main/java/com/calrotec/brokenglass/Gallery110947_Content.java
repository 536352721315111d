/*
 * Full-size photo screen of Gallery110947: its title, photo list and asset folder, with Up
 * returning to that gallery.
 */
package com.calrotec.brokenglass;

public class Gallery110947_Content extends PhotoContentActivity {

    public Gallery110947_Content() {
        super(Gallery110947.class, R.string.Gallery110947_activity_title, R.array.Gallery110947_photo_files,
                "Gallery110947/gallery_691967_675698_110947/");
    }
}
