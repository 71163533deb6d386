package com.lanretix.facebooknag;

/** Application-specific resources */
public final class R {
    
    /** XML attribute resources. */
    public static final class attr {
    }
    
    /** Drawable resources. */
    public static final class drawable {
        public static final int nag=0x7f020000;
    }
    
    /** Layout resources. */
    public static final class layout {
        public static final int main=0x7f030000;
    }
    
    /** String and string-array resources. */
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int default_interval=0x7f050005;
        public static final int enable=0x7f050003;
        public static final int nag_interval=0x7f050006;
        public static final int nag_interval_question=0x7f050000;
        public static final int nag_message=0x7f050009;
        public static final int nag_message_question=0x7f050008;
        public static final int nag_message_title=0x7f050007;
        public static final int service_name=0x7f050004;
        public static final int settings=0x7f050002;
    }
}
