package unnamed;

/**
 * Immutable; equals, hashCode and toString cover all eight fields.
 */
public final class Config {
   public static final int $stable = 0;
   private final String id;
   private final String name;
   private final String baseUrl;
   private final String loginPath;
   private final String logoutPath;
   private final String loginModeParam;
   private final String logoutModeParam;
   private final String statusModeParam;

   /**
    * 255 sets bits 0 through 7, so every field takes its default.
    */
   public Config() {
      this(null, null, null, null, null, null, null, null, 255, null);
   }

   public Config(String id, String name, String baseUrl, String loginPath, String logoutPath, String loginModeParam, String logoutModeParam, String statusModeParam) {
      Checks.checkParameter(id, "id");
      Checks.checkParameter(name, "name");
      Checks.checkParameter(baseUrl, "baseUrl");
      Checks.checkParameter(loginPath, "loginPath");
      Checks.checkParameter(logoutPath, "logoutPath");
      Checks.checkParameter(loginModeParam, "loginModeParam");
      Checks.checkParameter(logoutModeParam, "logoutModeParam");
      Checks.checkParameter(statusModeParam, "statusModeParam");
      this.id = id;
      this.name = name;
      this.baseUrl = baseUrl;
      this.loginPath = loginPath;
      this.logoutPath = logoutPath;
      this.loginModeParam = loginModeParam;
      this.logoutModeParam = logoutModeParam;
      this.statusModeParam = statusModeParam;
   }

   // Each set bit of defaults replaces the matching argument with its default value.
   public Config(String id, String name, String baseUrl, String loginPath, String logoutPath, String loginModeParam, String logoutModeParam, String statusModeParam, int defaults, Marker marker) {
      this((defaults & 1) != 0 ? "campus_default" : id,
         (defaults & 2) != 0 ? "Campus Captive Gateway" : name,
         (defaults & 4) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultBaseUrl) : baseUrl,
         (defaults & 8) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultLoginPath) : loginPath,
         (defaults & 16) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultLogoutPath) : logoutPath,
         (defaults & 32) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultLoginMode) : loginModeParam,
         (defaults & 64) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultModeParam) : logoutModeParam,
         (defaults & 128) != 0 ? Platform.xorDecode(Platform.instance, Platform.defaultModeParam) : statusModeParam);
   }

   public final String getBaseUrl() {
      return this.baseUrl;
   }

   /**
    * The suffix is appended to baseUrl with no separator added.
    */
   public final String getRootUrl() {
      return this.baseUrl + Platform.xorDecode(Platform.instance, Platform.rootSuffix);
   }

   public final String getLoginModeParam() {
      return this.loginModeParam;
   }

   /**
    * Plain concatenation with no separator added, so baseUrl and loginPath must join as they are.
    * The same holds for the logout URL.
    */
   public final String getLoginUrl() {
      return this.baseUrl + this.loginPath;
   }

   public final String getLogoutModeParam() {
      return this.logoutModeParam;
   }

   public final String getLogoutUrl() {
      return this.baseUrl + this.logoutPath;
   }

   public final String getStatusModeParam() {
      return this.statusModeParam;
   }

   public final String getStatusUrl() {
      return this.baseUrl + Platform.xorDecode(Platform.instance, Platform.statusSuffix);
   }

   /**
    * Returns a new Config with every other field copied; this instance is left unchanged.
    */
   public final Config withBaseUrl(String baseUrl) {
      String id = this.id;
      String name = this.name;
      String loginPath = this.loginPath;
      String logoutPath = this.logoutPath;
      String loginModeParam = this.loginModeParam;
      String logoutModeParam = this.logoutModeParam;
      String statusModeParam = this.statusModeParam;
      Checks.checkParameter(id, "id");
      Checks.checkParameter(name, "name");
      Checks.checkParameter(loginPath, "loginPath");
      Checks.checkParameter(logoutPath, "logoutPath");
      Checks.checkParameter(loginModeParam, "loginModeParam");
      Checks.checkParameter(logoutModeParam, "logoutModeParam");
      Checks.checkParameter(statusModeParam, "statusModeParam");
      return new Config(id, name, baseUrl, loginPath, logoutPath, loginModeParam, logoutModeParam, statusModeParam);
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof Config)) {
         return false;
      } else {
         Config other = (Config)o;
         if (!Checks.areEqual(this.id, other.id)) {
            return false;
         } else if (!Checks.areEqual(this.name, other.name)) {
            return false;
         } else if (!Checks.areEqual(this.baseUrl, other.baseUrl)) {
            return false;
         } else if (!Checks.areEqual(this.loginPath, other.loginPath)) {
            return false;
         } else if (!Checks.areEqual(this.logoutPath, other.logoutPath)) {
            return false;
         } else if (!Checks.areEqual(this.loginModeParam, other.loginModeParam)) {
            return false;
         } else if (!Checks.areEqual(this.logoutModeParam, other.logoutModeParam)) {
            return false;
         } else {
            return Checks.areEqual(this.statusModeParam, other.statusModeParam);
         }
      }
   }

   /**
    * Uses the same eight fields as equals, so equal configs give equal hashes.
    */
   @Override
   public final int hashCode() {
      return this.statusModeParam.hashCode() + HashCodes.combine(this.logoutModeParam, HashCodes.combine(this.loginModeParam, HashCodes.combine(this.logoutPath, HashCodes.combine(this.loginPath, HashCodes.combine(this.baseUrl, HashCodes.combine(this.name, this.id.hashCode() * 31, 31), 31), 31), 31), 31), 31);
   }

   @Override
   public final String toString() {
      String id = this.id;
      String name = this.name;
      String baseUrl = this.baseUrl;
      String loginPath = this.loginPath;
      String logoutPath = this.logoutPath;
      String loginModeParam = this.loginModeParam;
      String logoutModeParam = this.logoutModeParam;
      String statusModeParam = this.statusModeParam;
      // The printed label is GatewayProfile, not the class name.
      return "GatewayProfile(id=" + id + ", name=" + name + ", baseUrl=" + baseUrl + ", loginPath=" + loginPath + ", logoutPath=" + logoutPath + ", loginModeParam=" + loginModeParam + ", logoutModeParam=" + logoutModeParam + ", statusModeParam=" + statusModeParam + ")";
   }
}
