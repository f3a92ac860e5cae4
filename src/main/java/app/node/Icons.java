/*
 * Four shared icons, one for each member visibility, each a new 8 by 8 ARGB image. Other code
 * tells them apart by identity, as the builder test does with assertSame.
 */
package app.node;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The visibility icons of class members. The art is missing: each is a blank placeholder.
 */
public final class Icons {

   public static final Icon PUBLIC_ICON = blank();
   public static final Icon PROTECTED_ICON = blank();
   public static final Icon PRIVATE_ICON = blank();
   public static final Icon PACKAGE_ICON = blank();

   /**
    * The class has only static fields, so the private constructor keeps it from being
    * instantiated.
    */
   private Icons() {
   }

   private static Icon blank() {
      return new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
   }
}
