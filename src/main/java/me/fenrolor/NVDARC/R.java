package me.fenrolor.NVDARC;

/** Application-level resources. */
public final class R {

    private R() {}

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;
    }

    public static final class string {
        private string() {}
        public static int about = 0x7f0b0000;
        public static int accessibility_service_description = 0x7f0b0001;
        public static int actions_enabled_count = 0x7f0b0002;
        public static int add = 0x7f0b0003;
        public static int add_machine = 0x7f0b0004;
        public static int add_remapping = 0x7f0b0005;
        public static int add_shortcut = 0x7f0b0006;
        public static int app_name = 0x7f0b0008;
        public static int back_gesture = 0x7f0b0009;
        public static int back_gesture_action = 0x7f0b000a;
        public static int back = 0x7f0b000b;
        public static int cancel = 0x7f0b0012;
        public static int cannot_remap_to_same = 0x7f0b0013;
        public static int capture_keys = 0x7f0b0014;
        public static int clear = 0x7f0b0015;
        public static int collapse = 0x7f0b0018;
        public static int configure_actions = 0x7f0b0019;
        public static int connect = 0x7f0b001a;
        public static int connect_on_launch = 0x7f0b001b;
        public static int connected = 0x7f0b001c;
        public static int connected_count = 0x7f0b001d;
        public static int connecting = 0x7f0b001e;
        public static int connection_status = 0x7f0b001f;
        public static int controlling_local = 0x7f0b0020;
        public static int controlling_remote = 0x7f0b0021;
        public static int custom_shortcuts = 0x7f0b0022;
        public static int custom_shortcuts_hint = 0x7f0b0023;
        public static int default_voice = 0x7f0b0026;
        public static int delete = 0x7f0b0027;
        public static int delete_machine = 0x7f0b0028;
        public static int disable_all = 0x7f0b0029;
        public static int disconnect = 0x7f0b002a;
        public static int disconnected = 0x7f0b002b;
        public static int disconnecting = 0x7f0b002c;
        public static int done = 0x7f0b002d;
        public static int duplicate_machine = 0x7f0b002f;
        public static int edit_machine = 0x7f0b0030;
        public static int enable_all = 0x7f0b0031;
        public static int error = 0x7f0b0032;
        public static int expand = 0x7f0b0033;
        public static int from_key = 0x7f0b0034;
        public static int general = 0x7f0b0035;
        public static int gesture_settings = 0x7f0b0036;
        public static int gesture_settings_hint = 0x7f0b0037;
        public static int joined = 0x7f0b003a;
        public static int key = 0x7f0b003b;
        public static int key_already_remapped = 0x7f0b003c;
        public static int key_alt = 0x7f0b003d;
        public static int key_apps = 0x7f0b003e;
        public static int key_backspace = 0x7f0b003f;
        public static int key_caps_lock = 0x7f0b0040;
        public static int key_ctrl = 0x7f0b0041;
        public static int key_decimal = 0x7f0b0042;
        public static int key_del = 0x7f0b0043;
        public static int key_delete = 0x7f0b0044;
        public static int key_divide = 0x7f0b0045;
        public static int key_down = 0x7f0b0046;
        public static int key_end = 0x7f0b0047;
        public static int key_enter = 0x7f0b0048;
        public static int key_esc = 0x7f0b0049;
        public static int key_escape = 0x7f0b004a;
        public static int key_home = 0x7f0b004b;
        public static int key_ins = 0x7f0b004c;
        public static int key_insert = 0x7f0b004d;
        public static int key_left = 0x7f0b004e;
        public static int key_minus = 0x7f0b004f;
        public static int key_multiply = 0x7f0b0050;
        public static int key_num_lock = 0x7f0b0051;
        public static int key_page_down = 0x7f0b0052;
        public static int key_page_up = 0x7f0b0053;
        public static int key_plus = 0x7f0b0054;
        public static int key_remapping = 0x7f0b0055;
        public static int key_remapping_hint = 0x7f0b0056;
        public static int key_right = 0x7f0b0057;
        public static int key_shift = 0x7f0b0058;
        public static int key_space = 0x7f0b0059;
        public static int key_tab = 0x7f0b005a;
        public static int key_up = 0x7f0b005b;
        public static int key_win = 0x7f0b005c;
        public static int keyboard = 0x7f0b005d;
        public static int keyboard_capture_disabled = 0x7f0b005e;
        public static int keyboard_capture_enabled = 0x7f0b005f;
        public static int keyboard_capture_service_required = 0x7f0b0060;
        public static int machine_host = 0x7f0b009a;
        public static int machine_key = 0x7f0b009b;
        public static int machine_name = 0x7f0b009c;
        public static int machine_port = 0x7f0b009d;
        public static int machines_title = 0x7f0b009e;
        public static int maps_to = 0x7f0b009f;
        public static int modifier_active = 0x7f0b00a0;
        public static int modifier_inactive = 0x7f0b00a1;
        public static int modifiers = 0x7f0b00a2;
        public static int mute = 0x7f0b00a3;
        public static int no_machines = 0x7f0b00a5;
        public static int no_remappings = 0x7f0b00a6;
        public static int no_shortcuts = 0x7f0b00a7;
        public static int play_sounds = 0x7f0b00a9;
        public static int preview = 0x7f0b00aa;
        public static int preview_voice = 0x7f0b00ab;
        public static int reconnecting = 0x7f0b00ae;
        public static int release_modifiers = 0x7f0b00af;
        public static int releasing_modifiers = 0x7f0b00b0;
        public static int reset_to_defaults = 0x7f0b00b1;
        public static int rotor_actions = 0x7f0b00b2;
        public static int rotor_actions_hint = 0x7f0b00b3;
        public static int save = 0x7f0b00b4;
        public static int section_common = 0x7f0b00b5;
        public static int section_function_keys = 0x7f0b00b6;
        public static int section_modifiers = 0x7f0b00b7;
        public static int section_navigation = 0x7f0b00b8;
        public static int section_numpad = 0x7f0b00b9;
        public static int section_shortcuts = 0x7f0b00ba;
        public static int send_clipboard = 0x7f0b00bc;
        public static int session = 0x7f0b00bd;
        public static int settings = 0x7f0b00be;
        public static int shortcut_name = 0x7f0b00bf;
        public static int sound_settings = 0x7f0b00c0;
        public static int soundpack = 0x7f0b00c1;
        public static int speech_log = 0x7f0b00c2;
        public static int speech_log_empty = 0x7f0b00c3;
        public static int status_connected = 0x7f0b00c8;
        public static int status_connected_count = 0x7f0b00c9;
        public static int status_connecting = 0x7f0b00ca;
        public static int status_disconnected = 0x7f0b00cb;
        public static int status_error = 0x7f0b00cc;
        public static int status_reconnecting = 0x7f0b00cd;
        public static int sticky = 0x7f0b00ce;
        public static int sticky_modifiers = 0x7f0b00cf;
        public static int sticky_modifiers_hint = 0x7f0b00d0;
        public static int swipe_down = 0x7f0b00d1;
        public static int swipe_gestures = 0x7f0b00d2;
        public static int swipe_left = 0x7f0b00d3;
        public static int swipe_right = 0x7f0b00d4;
        public static int swipe_up = 0x7f0b00d5;
        public static int tap_gestures = 0x7f0b00d8;
        public static int text_input = 0x7f0b00da;
        public static int to_key = 0x7f0b00db;
        public static int tone_waveform = 0x7f0b00dc;
        public static int tts_enabled = 0x7f0b00df;
        public static int tts_engine = 0x7f0b00e0;
        public static int tts_output_method = 0x7f0b00e1;
        public static int tts_pitch = 0x7f0b00e2;
        public static int tts_rate = 0x7f0b00e3;
        public static int tts_settings = 0x7f0b00e4;
        public static int tts_voice = 0x7f0b00e5;
        public static int tts_volume = 0x7f0b00e6;
        public static int two_finger_double_tap = 0x7f0b00e7;
        public static int type_here = 0x7f0b00e8;
        public static int type_text = 0x7f0b00e9;
        public static int type_text_hint = 0x7f0b00ea;
        public static int unmute = 0x7f0b00eb;
        public static int version = 0x7f0b00ec;
    }

    public static final class style {
        private style() {}
        public static int Theme_NVDARC = 0x7f0c000a;
    }

    public static final class xml {
        private xml() {}
        public static int accessibility_service_config = 0x7f0e0000;
    }
}
