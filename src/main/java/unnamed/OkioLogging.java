package unnamed;

import java.util.logging.Logger;

public abstract class OkioLogging {
   /**
    * Logger.getLogger returns the same logger for every lookup of this name.
    */
   public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
