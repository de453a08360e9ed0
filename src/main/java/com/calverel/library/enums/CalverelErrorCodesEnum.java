/*
 * Stores a fixed table of device result codes, each with nine message texts, and turns a numeric
 * code into the message for one language. When the enum class loads, a static block runs once,
 * after every constant exists, and indexes each constant by its number in a SparseArray. All the
 * number-based lookups read that one index. The String lookups fall back to the entry numbered 1
 * when a number is unknown, while getValue returns null instead. getTypeByDescription goes the
 * other way: it scans the constants for a matching first-language text and returns that constant's
 * number.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * Maps each numeric result code reported by the calverel to one message per language. Negative
 * types are warnings, 0 is success and positive types are errors. The ranges are grouped: system
 * codes are 1 to 30, storage card and file codes are 101 to 120, Wi-Fi is 201, and request and
 * settings codes are 301 to 316. The numbers have gaps, such as 23 to 26 and 28 to 29, so look a
 * code up by its type and never by its ordinal.
 */
public enum CalverelErrorCodesEnum {
    /**
     * Every constant passes its arguments in constructor order: the number, then the simplified
     * Chinese, traditional Chinese, English, Japanese, Vietnamese, Russian, Italian, Spanish and
     * Polish texts. The warnings are declared first. That placement affects only ordinals and the
     * order in which getTypeByDescription scans. The number-keyed lookups do not depend on it.
     */
    AE_WARNING_UNKNOWN(-1,
            "功能执行成功，但存在未知后果",
            "功能執行成功，但存在未知後果",
            "Unknown consequence.",
            "機能実行は成功しましたが、未知の結果があります。",
            "Hệ quả chưa xác định",
            "Неизвестные последствия.",
            "Conseguenza sconosciuta",
            "Consecuencia desconocida.",
            "Nieznana konsekwencja."),
    /**
     * Its number is -101, so the warning numbers are not contiguous. Lookups by number are exact
     * matches in codesByType. A nearby negative number such as -2 finds nothing, so the String
     * lookups fall back to entry 1 and getValue returns null.
     */
    AE_WARNING_SYS_HIGH_VOLTAGE(
            -101,
            "功能执行成功，保护电压高于当前电压可能导致停车监控功能失效",
            "功能執行成功，保護電壓高於當前電壓可能導致停車監控功能失效",
            "Higher protection voltage may disable parking recording.",
            "機能の実行に成功して、保護電圧が現在の電圧より高いと、駐車監視機能が失効する恐れがあります。",
            "Điện áp bảo vệ cao có thể vô hiệu hóa ghi hình đỗ xe",
            "Более высокое напряж. защиты может выкл. запись парковки.",
            "Una tensione di soglia più alta potrebbe disabilitare la funzione parcheggio",
            "Una tensión de protección más alta puede desactivar la grabación de estacionamiento.",
            "Wyższe napięcie zabezpieczające może wyłączyć nagrywanie postojowe."),

    /*命令执行成功 0*/
    AE_SYS_NOERROR(
            0,
            "请求成功",
            "請求成功",
            "The request is successful.",
            "要求が成功しました。",
            "Yêu cầu này đã thành công .",
            "Запрос выполнен.",
            "Richiesta avvenuta con successo",
            "Solicitud correcta.",
            "Żądanie powiodło się."
    ), /*命令执行未知错误，用于兼容处理 1*/
    /**
     * Every getDescription...ByType method uses the literal 1 to fetch this entry when the
     * requested number has no constant. If this constant is renumbered or removed, those fallbacks
     * get null from codesByType. They then throw NullPointerException on the getter call that
     * follows.
     */
    AE_SYS_UNKNOWN_ERROR(
            1,
            "未知错误",
            "未知錯誤",
            "Unknown error.",
            "未知のエラー",
            "Lỗi không rõ .",
            "Неизв. ошибка.",
            "Errore sconosciuto.",
            "Error desconocido.",
            "Nieznany błąd."
    ), /*建立连接失败 2*/
    AE_SYS_SESSION_START_FAIL(
            2,
            "建立连接失败",
            "建立連接失敗",
            "Failed to establish connection.",
            "接続の確立に失敗しました",
            "Không thể khởi tạo kết nối",
            "Не удалось установить соедин.",
            "Impossibile stabilire la connessione",
            "No se ha podido establecer la conexión.",
            "Nie udało się nawiązać połączenia."
    ), /*请求信令无效 3*/
    AE_SYS_INVALID_TOKEN(
            3,
            "请求信令无效",
            "請求信令無效",
            "The request token is invalid.",
            "要求シグナリングが無効です",
            "Token yêu cầu không hợp lệ ",
            "Запрос на право доступа недейств.",
            "Il token richiesto non è valido",
            "El token de solicitud no es válido.",
            "Token żądania jest nieprawidłowy."
    ),
    /*超过客户端连接数 4*/
    AE_SYS_REACH_MAX_CLIENT(
            4,
            "客户端连接数已达到上线",
            "客戶端連接數已達到上線",
            "The number of client connection is maximum.",
            "クライアント接続数がオンラインに達しました。",
            "Số kết nối đã đạt tối đa.",
            "Максим. кол-во клиентских подключ.",
            "Raggiunto il numero massimo di client connessi",
            "El número de conexiones del terminal de cliente es máximo.",
            "Maksymalna liczba połączeń klienta."
    ),/*设备HDMI已连接 5*/
    AE_SYS_HDMI_INSERTED(
            5,
            "设备HDMI端口被占用",
            "設備HDMI端口被佔用",
            "The device HDMI port is occupied.",
            "デバイスのHDMIポートが占有されています。",
            "Cổng HDMI của thiết bị đã được sử dụng . ",
            "Порт HDMI устр. занят.",
            "La porta HDMI del dispositivo è occupata",
            "El puerto HDMI del dispositivo está ocupado.",
            "Port HDMI urządzenia jest zajęty."
    ),/*内存耗尽 6*/
    AE_SYS_NO_MORE_MEMORY(
            6,
            "设备内存耗尽",
            "設備內存耗盡",
            "The device memory is exhausted.",
            "デバイスのメモリが消耗しました",
            "Bộ nhớ thiết bị đã hết. ",
            "Память устр. заполнена.",
            "La memoria del dispositivo è logora",
            "La memoria del dispositivo se ha agotado.",
            "Pamięć urządzenia jest wyczerpana."
    ),/*当前状态不支持截图 7*/
    AE_SYS_PIV_NOT_ALLOWED(
            7,
            "不支持在录像过程中抓拍图片",
            "不支持在錄像過程中抓拍圖片",
            "Capture images during recording is not supported.",
            "録画中の写真撮影は対応されていません。",
            "Không hỗ trợ chụp hình ghi đang ghi hình",
            "Захват изобр. во время записи не поддерж.",
            "La cattura delle immagini durante la registrazione non è supportata",
            "No se admite la captura de imágenes durante la grabación.",
            "Przechwytywanie obrazów podczas nagrywania nie jest obsługiwane."
    ),/*系统繁忙 8*/
    AE_SYS_SYSTEM_BUSY(
            8,
            "系统繁忙",
            "系統繁忙",
            "System busy.",
            "システムが忙しい",
            "Hệ thống đang bận ",
            "Система занята.",
            "Sistema occupato",
            "Sistema ocupado.",
            "System jest zajęty."
    ),/*设备未初始化完成 9*/
    AE_SYS_NOT_READY(
            9,
            "设备初始化未完成",
            "設備初始化未完成",
            "Device initialization is not completed.",
            "デバイス初期化が完了していません。",
            "Quá trình khởi tạo thiết bị chưa hoàn thành .",
            "Инициализ. устр. не завершена.",
            "L'inizializzazione del dispositivo non è completa",
            "La inicialización del dispositivo no ha finalizado.",
            "Inicjalizacja urządzenia nie została zakończona."
    ),/*设备重置失败 10*/
    AE_SYS_RESET_FAILED(
            10,
            "设备复位失败",
            "設備復位失敗",
            "Device reset failed.",
            "デバイスリセットに失敗しました",
            "Không thể reset thiết bị.",
            "Сброс устр. не выполнен.",
            "Reset del dispositivo fallita",
            "Error al restablecer el dispositivo.",
            "Reset urządzenia nie powiódł się."
    ),/*获取文件列表失败 11*/
    AE_SYS_GET_FILE_LIST_FAILED(
            11,
            "获取文件列表失败",
            "獲取文件列表失敗",
            "Failed to get the file list.",
            "ファイルリストの取得に失敗しました。",
            "Không thể nhận danh sách file.",
            "Не удалось получ. список файлов.",
            "Impossibile recuperare la lista di file",
            "No se ha podido obtener la lista de archivos.",
            "Nie można pobrać listy plików."
    ),/*设备未激活 12*/
    AE_DEVICE_NOT_ACTIVATED(
            12,
            "设备未激活",
            "設備未激活",
            "Device is not activated.",
            "デバイスがアクティブではありません",
            "Thiết bị chưa được kích hoạt",
            "Устр. не активир.",
            "Il dispositivo non è attivato",
            "El dispositivo no está activado.",
            "Urządzenie nie jest aktywowane."
    ),/*设备处于演示模式 13*/
    AE_SYS_DEMON_MODE(
            13,
            "设备处于演示模式",
            "設備處於演示模式",
            "Device is in demo mode.",
            "デバイスはプレゼンテーションモードです。",
            "Thiết bị đang trong chế độ demo",
            "Устр. наход. в демонстр. режиме.",
            "Il dispositivo è in modalità demo",
            "El dispositivo está en modo de demostración.",
            "Urządzenie jest w trybie demonstracyjnym."
    ),/*设备未装载电池 14*/
    AE_SYS_NO_BATTERY(
            14,
            "设备未装载电池",
            "設備未裝載電池",
            "Device has no battery.",
            "デバイスにバッテリが搭載されていません。",
            "Thiết bị không có pin",
            "В устр. нет батареи.",
            "Il dispositivo non ha la batteria",
            "El dispositivo no tiene batería.",
            "Urządzenie nie ma akumulatora."
    ),/*未连接外部设备 15*/
    AE_SYS_NO_EXTERNAL_DEVICE(
            15,
            "未连接外部设备",
            "未連接外部設備",
            "No external device connected.",
            "外部機器が接続されていません。",
            "Không có thiết bị mở rộng được kết nối",
            "Внешн. устр. не подключ.",
            "Nessun dispositivo esterno connesso",
            "No hay ningún dispositivo externo conectado.",
            "Brak podłączonego urządzenia zewnętrznego."
    ),/*设备正在充电，无法抓拍 16*/
    AE_SYS_DEVICE_CHARGING(
            16,
            "设备正在充电，无法抓图",
            "設備正在充電，無法抓圖",
            "Capture images during charging is not supported.",
            "デバイスは充電中です。キャプチャできません。",
            "Không hỗ trợ chụp hình khi đang sạc.",
            "Захват изобр. во время зарядки не поддерж.",
            "La cattura delle immagini è disabilitata quando il dispositivo è in carica",
            "No se admite la captura de imágenes durante la carga.",
            "Rejestracja obrazów podczas ładowania nie jest obsługiwana."
    ),/*设备正在紧急录像，请稍后重试 17*/
    AE_SYS_DEVICE_RECORDING(
            17,
            "设备正在紧急录像，请稍后重试",
            "設備正在緊急錄像，請稍後重試",
            "Device is recording,please retry later.",
            "デバイスは緊急録画中ですので、後でやり直してください。",
            "Thiết bị đang ghi hình, vui lòng thử lại sau ",
            "Устр. записыв., повторите попытку позже.",
            "Il dispositivo sta registrando, riprovare più tardi",
            "El dispositivo está grabando. Vuelva a intentarlo más tarde.",
            "Urządzenie jest nagrywane, spróbuj ponownie później."
    ),/*设备正在充电，无法紧急录像 18*/
    AE_SYS_DEVICE_CHARGING_NO_RECORD(
            18,
            "设备正在充电，无法紧急录像",
            "設備正在充電，無法緊急錄像",
            "Event recording during charging is not supported.",
            "デバイスは充電中で、緊急録画ができません。",
            "Không hỗ trợ Ghi hình sự kiện khi đang sạc ",
            "Запись событий во время зарядки не поддерж.",
            "Registrazione su evento non supportata quando il dispositivo è in carica",
            "No se admite la grabación de eventos durante la carga.",
            "Nagrywanie zdarzeń podczas ładowania nie jest obsługiwane."
    ),/*请求通道未接入摄像头 19*/
    AE_SYS_NO_CAMERA_FOUND(
            19,
            "请求通道未接入摄像头",
            "請求通道未接入攝像頭",
            "No camera found.",
            "要求チャンネルにカメラが接続されていません。",
            "Không tìm thấy camera",
            "Камера не найдена.",
            "Nessuna camera trovata",
            "No se ha encontrado ninguna cámara.",
            "Nie znaleziono kamery."
    ),/*请求通道未开启录像功能 20*/
    AE_RECORD_STOPED(
            20,
            "请求通道未开启录像功能",
            "請求通道未開啟錄像功能",
            "No record.",
            "要求チャンネルが録画機能を開けていません。",
            "Không có bản ghi ",
            "Нет записи.",
            "Nessuna registrazione",
            "Sin registros de grabación",
            "Brak rekordu."
    ),/*未设置自定义图片 21*/
    AE_NO_CUSTOM_LOGO(
            21,
            "未设置自定义图片",
            "未設置自定義圖片",
            "No custom logo.",
            "カスタム画像が設定されていません。",
            "Không có logo tùy chỉnh",
            "Нет специал. логотипа.",
            "Nessun logo personale",
            "Sin logotipo personalizado.",
            "Brak niestandardowego logo."
    ),/*当前帧率不支持此设置 22*/
    AE_UNSUPPORT_SETTING_IN_CURRENT_FRAMERATE(
            22,
            "当前帧率不支持此设置",
            "當前幀率不支持此設置",
            "Not supported in current frame rate.",
            "現在のフレームレートはこの設定を対応していません。",
            "Không hỗ trợ tốc độ khung hình hiện tại.",
            "Не поддерж. с текущей частотой кадров.",
            "Non supportata alla frequenza di immagine impostata",
            "No es compatible con la velocidad de fotogramas actual.",
            "Nieobsługiwane w bieżącej liczbie klatek na sekundę."
    ),/*参数设置已达到边界值 27*/
    /**
     * Number 27 comes right after 22 in declaration order. That order is what values() and
     * getTypeByDescription walk. Lookups by number ignore it, so a new constant can be placed
     * anywhere as long as its number is unique.
     */
    AE_CALIBRATION_RANGE_LIMIT(
            27,
            "参数已到达边界值",
            "參數已到達邊界值",
            "The parameter has reached the boundary value",
            "パラメータが境界値に達しました",
            "Tham số đã đạt đến giá trị ranh giới",
            "Параметр достиг граничного значения",
            "Il parametro ha raggiunto il valore limite",
            "El parámetro ha alcanzado el valor límite",
            "Parametr osiągnął wartość graniczną"
    ),/*检测到后视相机接入，当前选项不支持 30*/
    AE_CAMERA_PARAM_NOT_SUPPORT(
            30,
            "检测到后视相机接入，当前选项不支持",
            "檢測到後視相機接入，當前選項不支持",
            "The connection of the rear view camera is detected, the current option is not supported",
            "リアビューカメラへのアクセスを検出しました。現在のオプションはサポートしていません",
            "Kết nối của camera quan sát phía sau được phát hiện, tùy chọn hiện tại không được hỗ trợ",
            "Обнаружено подключение камеры заднего вида, текущий вариант не поддерживается",
            "Viene rilevata la connessione della telecamera di visione posteriore, l'opzione corrente non è supportata",
            "Detectado el acceso a la cámara de visión trasera, la opción actual no es compatible",
            "Wykryto dostęp do kamery cofania, aktualna opcja nie obsługuje"
    ),
    /*存储卡未知错误 101*/
    AE_SDCARD_UNKNOWN_ERROR(
            101,
            "存储卡未知错误",
            "存儲卡未知錯誤",
            "Memory card unknown error.",
            "メモリカード不明エラー",
            "Lỗi không rõ thẻ nhớ",
            "Неизв. ошибка карты памяти.",
            "Errore sconosciuto della scheda di memoria",
            "Error desconocido de la tarjeta de memoria.",
            "Nieznany błąd karty pamięci."
    ), /*未检测到存储卡 102*/
    AE_SDCARD_NOT_EXIST(
            102,
            "未检测到存储卡",
            "未檢測到存儲卡",
            "No memory card detected.",
            "メモリカードが検出されていません。",
            "Không phát hiện thẻ nhớ. ",
            "Карта памяти не обнаруж.",
            "Nessuna scheda di memoria trovata",
            "No se ha detectado ninguna tarjeta de memoria.",
            "Nie wykryto karty pamięci."
    ),/*存储卡已损坏 103*/
    AE_SDCARD_DAMAGED(
            103,
            "存储卡已损坏",
            "存儲卡已損壞",
            "Memory card is damaged.",
            "メモリカードが壊れました",
            "Thẻ nhớ bị hỏng.",
            "Карта памяти поврежд.",
            "Scheda di memoria danneggiata",
            "La tarjeta de memoria está dañada.",
            "Karta pamięci jest uszkodzona."
    ),/*存储卡挂载失败 104*/
    AE_SDCARD_MOUNT_FAILED(
            104,
            "存储卡挂载失败",
            "存儲卡掛載失敗",
            "Memory card failed to mount.",
            "メモリカードのマウントに失敗しました。",
            "Không thể nhận thẻ nhớ",
            "Карта памяти не вставлена.",
            "Impossibile montare la scheda di memoria",
            "No se ha podido montar la tarjeta de memoria.",
            "Nie można zainstalować karty pamięci."
    ),/*存储卡加解锁固件未知错误 105*/
    AE_SDCARD_LOCK_STATUS_UNKNOWN(
            105,
            "存储卡加解锁固件未知错误",
            "存儲卡加解鎖固件未知錯誤",
            "Memory card lock unknown error.",
            "メモリカードのアンロックファームウェアの未知のエラー",
            "Lỗi không rõ khóa thẻ nhớ ",
            "Неизв. ошибка блокир. карты памяти.",
            "Errore blocco della scheda di memoria",
            "Error desconocido de bloqueo de la tarjeta de memoria.",
            "Nieznany błąd blokady karty pamięci."
    ), /*存储卡文件系统错误 106*/
    AE_SDCARD_FS_ERROR(
            106,
            "存储卡文件系统错误",
            "存儲卡文件系統錯誤",
            "Memory card file system error.",
            "メモリカードファイルシステムエラー",
            "Lỗi hệ thống file thẻ nhớ ",
            "Ошибка файл. системы карты памяти.",
            "Errore file system della scheda di memoria",
            "Error del sistema de archivos de la tarjeta de memoria.",
            "Błąd systemu plików karty pamięci."
    ), /*存储卡文件系统创建失败 107*/
    AE_SDCARD_CREATE_FS_FAILED(
            107,
            "存储卡文件系统创建失败",
            "存儲卡文件系統創建失敗",
            "Failed to create memory card file system.",
            "メモリカードファイルシステムの作成に失敗しました。",
            "Không thể tạo hệ thống file thẻ nhớ. ",
            "Не удалось создать файл. систему карты памяти.",
            "Impossibile creare il file system della scheda di memoria",
            "No se ha podido crear el sistema de archivos de la tarjeta de memoria.",
            "Nie można utworzyć systemu plików karty pamięci."
    ), /*存储卡创建分区失败 108*/
    AE_SDCARD_CREATE_PARTITION_FAILED(
            108,
            "存储卡创建分区失败",
            "存儲卡創建分區失敗",
            "Failed to create partition for memory card.",
            "メモリカードのパーティション作成に失敗しました。",
            "Không thể tạo phân vùng cho thẻ nhớ. ",
            "Не удалось создать раздел для карты памяти.",
            "Impossibile creare la partizione nella scheda di memoria",
            "No se ha podido crear la partición para la tarjeta de memoria.",
            "Nie można utworzyć partycji dla karty pamięci."
    ), /*存储卡剩余空间不足 109*/
    AE_SDCARD_NO_MORE_SPACE(
            109,
            "存储卡剩余空间不足",
            "存儲卡剩餘空間不足",
            "No enough space on memory card.",
            "メモリカードの空き容量が足りません。",
            "Không đủ dung lượng thẻ nhớ. ",
            "Недост. места на карте памяти.",
            "Spazio insufficiente nella scheda di memoria",
            "No hay suficiente espacio en la tarjeta de memoria.",
            "Brak wystarczającej ilości miejsca na karcie pamięci."
    ), /*存储卡写保护 110*/
    AE_SDCARD_PROTECTED(
            110,
            "存储卡写保护",
            "存儲卡寫保護",
            "Memory card is protected.",
            "メモリカード書き込み保護",
            "Thẻ nhớ đã được bảo vệ ",
            "Карта памяти защищена.",
            "La scheda di memoria è protetta",
            "La tarjeta de memoria está protegida.",
            "Karta pamięci jest chroniona."
    ), /*存储卡解锁密码错误 111*/
    AE_SDCARD_UNLOCK_ERROR(
            111,
            "存储卡解锁密码错误",
            "存儲卡解鎖密碼錯誤",
            "Password is not correct.",
            "メモリカードのロック解除パスワードが間違っています。",
            "Mật khẩu không chính xác ",
            "Неверн. пароль.",
            "Password errata",
            "La contraseña no es correcta.",
            "Hasło jest nieprawidłowe."
    ), /*文件不存在 112*/
    /**
     * Two constants are declared here. This one is numbered 112. AE_WRITING_FILE_CAN_NOT_DELETE,
     * numbered 120, follows on the same line as this one's closing parenthesis. Numbers 113 to 119
     * have no constant: they resolve to entry 1 in the String lookups and to null in getValue.
     */
    AE_FILE_NOT_EXIST(
            112,
            "文件不存在",
            "文件不存在",
            "File is not existed.",
            "ファイルは存在しません",
            "File không tồn tại ",
            "Файл не существует.",
            "File inesistente",
            "El archivo no existe.",
            "Plik nie istnieje."
    ), AE_WRITING_FILE_CAN_NOT_DELETE(
            120,
            "当前文件生成中，无法删除，请稍后重试",
            "當前文件生成中，無法刪除，請稍後重試",
            "The current file is being generated and cannot be deleted, please try again later.",
            "現在のファイルは生成中であり、削除できません。しばらくしてからもう一度お試しください",
            "Tệp hiện tại đang được tạo và không thể xóa được, vui lòng thử lại sau",
            "Текущий файл создается и не может быть удален. Повторите попытку позже.",
            "Il file corrente è in fase di generazione e non può essere eliminato, riprova più tardi",
            "El archivo actual se está generando y no se puede eliminar. Vuelva a intentarlo más tarde.",
            "Bieżący plik jest generowany i nie można go usunąć, spróbuj ponownie później."
    ),
    /*WiFi未知错误 201*/
    AE_WIFI_UNKNOWN_ERROR(
            201,
            "Wi-Fi未知错误",
            "Wi-Fi未知錯誤", "Wi-Fi unknown error.",
            "Wi-Fi不明エラー",
            "Wi-Fi không rõ lỗi ",
            "Неизв. ошиб. Wi-Fi.",
            "Errore WiFi",
            "Error desconocido de Wi-Fi.",
            "Nieznany błąd sieci Wi-Fi."
    ),
    /*JSON解析错误 301*/
    AE_PROT_JSON_PACKAGE_ERROR(
            301,
            "请求格式不支持",
            "請求格式不支持",
            "Request format is incorrect.",
            "要求フォーマットは対応されていません。",
            "Định dạng yêu cầu không chính xác ",
            "Неверн. формат запроса.",
            "Formato richiesta errato",
            "El formato de solicitud es incorrecto.",
            "Format żądania jest nieprawidłowy."
    ),
    /*解析超时 302*/
    AE_PROT_JSON_PACKAGE_TIMEOUT(
            302,
            "请求格式错误",
            "請求格式錯誤",
            "Request format error.",
            "要求フォーマットエラー",
            "Lỗi định dạng yêu cầu ",
            "Ошибка формата запроса.",
            "Errore formato richiesta",
            "Error del formato de solicitud.",
            "Błąd formatu żądania."
    ),
    /*JSON语法错误 303*/
    AE_PROT_JSON_SYSTAX_ERROR(
            303,
            "请求语法错误",
            "請求語法錯誤",
            "Request syntax error.",
            "要求文法エラー",
            "Lỗi syntax yêu cầu",
            "Ошибка поряд. напис. запроса.",
            "Errore sintassi delle richiesta",
            "Error de sintaxis de la solicitud",
            "Błąd składni żądania."
    ),
    /*错误字段 304*/
    AE_PROT_INVALID_OPTION_VALUE(
            304,
            "请求选项不支持",
            "請求選項不支持",
            "Request option is not supported.",
            "要求オプションは対応されていません。",
            "Tùy chọn yêu cầu không được hỗ trợ ",
            "Вариант запроса не поддерж.",
            "Opzione della richiesta non supportata",
            "La opción solicitada no es compatible.",
            "Opcja żądania nie jest obsługiwana."
    ),
    /*无效命令 305*/
    AE_PROT_INVALID_OPERATION(
            305,
            "请求不支持",
            "請求不支持",
            "Request is not supported.",
            "要求は対応されていません",
            "Yêu cầu không được hỗ trợ .",
            "Запрос не поддерж.",
            "Richiesta non supportata",
            "La solicitud no es compatible.",
            "Żądanie nie jest obsługiwane."
    ),
    /*类型错误 306*/
    AE_PROT_INVALID_TYPE(
            306,
            "请求类型值错误",
            "請求類型值錯誤",
            "Request type error.",
            "要求タイプ値エラー",
            "Lỗi kiểu yêu cầu",
            "Ошиб. типа запроса.",
            "Tipo di richiesta non supportata",
            "Error de tipo de solicitud.",
            "Błąd typu żądania."
    ),
    /*参数错误 307*/
    AE_PROT_INVALID_PARAM(
            307,
            "请求参数值错误",
            "請求參數值錯誤",
            "Request param error.",
            "要求パラメータ値エラー",
            "Lỗi thông số yêu cầu",
            "Ошиб. парам. запроса.",
            "Parametri richiesta errati",
            "Error de parámetro de solicitud",
            "Błąd parametru żądania."
    ),/*无效路径 308*/
    AE_PROT_INVALID_PATH(
            308,
            "请求文件或目录不存在",
            "請求文件或目錄不存在",
            "The requested file or directory does not exist.",
            "要求ファイルまたはディレクトリが存在しません。",
            "File đã yêu cầu hoặc đường dẫn không tồn tại ",
            "Запрош. файл или директор. не существ.",
            "Il file o la cartella richiesta non esistono",
            "El archivo o índice solicitado no existe.",
            "Żądany plik lub katalog nie istnieje."
    ),/*时间间隔小于30 309*/
    /**
     * The 30-day limit exists only as text inside all nine messages. The enum holds no numeric
     * field for it, so changing the limit means editing every string of this entry.
     */
    AE_TIMEZONE_INTERVAL_ERROR(
            309,
            "夏令时间隔不能小于30天",
            "夏令時間隔不能小於30天",
            "DST interval should more than 30 days.",
            "夏時間は30日を超えてはいけません。",
            "Thời gian DST phải lớn hơn 30 ngày. ",
            "Интерв. DST должен превыш. 30 дн.",
            "L'intervallo tra l'orario legale/solare deve essere più di 30 giorni",
            "El intervalo del horario de verano debe ser superior a 30 días.",
            "Odstęp DST powinien trwać dłużej niż 30 dni."
    ),/*夏令时星期错误 310*/
    AE_TIMEZONE_WEEK_ERROR(
            310,
            "夏令时星期错误",
            "夏令時星期錯誤",
            "DST week parameter error.",
            "サマータイムの曜日が間違っています。",
            "Lỗi thông số tuần DST",
            "Ошиб. парам. недели DST.",
            "La settimana del cambio dell'ora è errato",
            "Error de parámetro de semana del horario de verano",
            "Błąd parametru tygodnia DST."
    ),/*夏令时天数错误 311*/
    AE_TIMEZONE_DAY_ERROR(
            311,
            "夏令时日期错误",
            "夏令時日期錯誤",
            "DST day parameter error.",
            "サマータイム日付が間違っています。",
            "Lỗi thông số ngày DST",
            "Ошиб. парам. дня DST.",
            "Il giorno del cambio dell'ora è errato",
            "Error de parámetro de día del horario de verano",
            "Błąd parametru dnia DST."
    ),
    /*设置失败，当前电压小于设置电压 312*/
    AE_VOLTAGE_ERROR(
            312,
            "设置失败，当前电压小于设置电压",
            "設置失敗，當前電壓小於設置電壓",
            "Voltage error.",
            "設定に失敗しました。現在の電圧は設定電圧より小さいです。",
            "Lỗi điện áp ",
            "Ошибка напряж.",
            "Errore tensione",
            "Error de tensión",
            "Błąd napięcia."
    ),
    /*设置失败，未连接降压线 313*/
    AE_VOLTAGE_NOT_CONNECTED(
            313,
            "设置失败，未连接降压线",
            "設置失敗，未連接降壓線",
            "Voltage line not connected.",
            "設定に失敗しました。降圧線が接続されていません。",
            "Đường điệp áp không được kết nối . ",
            "Линия напряж. не подкл.",
            "Alimentazione non connessa",
            "Línea de tensión no conectada.",
            "Nie podłączono linii napięcia."
    ),

    /*设置失败，停车监控下无法设置电压 316*/
    AE_VOLTAGE_ON_PARKING_MONITORING(
            316,
            "设置失败，停车监控下无法设置电压",
            "設置失敗，停車監控下無法設置電壓",
            "Voltage cannot be configured during parking monitoring.",
            "設定に失敗しました。駐車監視下では電圧の設定ができませんでした。",
            "Không thể cấu hình điện áp trong quá trình ghi hình đỗ xe",
            "Напряж. нельзя настр. во время монитор. парк.",
            "La tensione non può essere configurata mentre il dispositivo è in modalità parcheggio",
            "La tensión no se puede configurar durante la monitorización de estacionamiento.",
            "Nie można skonfigurować napięcia podczas monitorowania parkowania.");

    /**
     * Maps each code number to its constant and is written only by the static block below.
     * SparseArray keeps its int keys sorted and finds them by binary search, so a lookup costs
     * O(log n) and never boxes the key. get returns null for an absent key. put replaces a value
     * already stored under the same key, so if two constants shared a number, only the one
     * declared later would be reachable. The current numbers are all distinct.
     */
    private static final SparseArray<CalverelErrorCodesEnum> codesByType = new SparseArray<>();

    static {
        // Java constructs enum constants before the rest of the class's static initialisation, in
        // textual order. By the time this loop runs, values() therefore already holds every
        // constant. values() returns a fresh array copy on each call, which is why the lookups use
        // codesByType rather than calling values() again.
        for (CalverelErrorCodesEnum dece : CalverelErrorCodesEnum.values()) {
            // The key is the device's code number, not the ordinal. For example, 102 maps to
            // AE_SDCARD_NOT_EXIST even though that constant's ordinal is a different number.
            codesByType.put(dece.getType(), dece);
        }
    }

    /**
     * Returns the first-language text for a code number. For example, 109 finds
     * AE_SDCARD_NO_MORE_SPACE and returns its first string. 999 finds nothing, so entry 1 is used
     * and the unknown-error text comes back. As long as a constant numbered 1 exists, the result
     * is non-null for any int.
     */
    public static String getDescriptionByType(int type) {

        // A single lookup in the shared index. No loop runs here, so the cost does not grow with
        // the number of constants declared.
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        // SparseArray.get signals a missing key by returning null rather than throwing, and this
        // check catches that case.
        if (null == calverelErrorCodesEnum) {
            // Falls back to number 1, AE_SYS_UNKNOWN_ERROR, rather than to -1 or 0. An unknown
            // code therefore reads as an error, not as a warning or as success.
            calverelErrorCodesEnum = codesByType.get(1);
        }
        // At this point the reference is either the requested entry or entry 1. It is null only if
        // no constant is numbered 1.
        return calverelErrorCodesEnum.getDescription();
    }

    /**
     * Uses the same three steps as getDescriptionByType and returns the English text. For example,
     * 0 yields the request-successful message and 23 yields the unknown-error message. All nine
     * language methods repeat these steps, so any change to the fallback must be made in each of
     * them.
     */
    public static String getDescriptionEnByType(int type) {
        // Each language method repeats its own lookup instead of delegating to getValue.
        // Delegating would return null for an unknown number, which is why the fallback is written
        // out here.
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionEN();
    }

    /**
     * Returns the Spanish text. Any unmapped number, such as -2 or 121, gives the Spanish
     * unknown-error message from entry 1.
     */
    public static String getDescriptionEsByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionES();
    }

    /**
     * Returns the second constructor argument, the traditional Chinese text, with the same
     * fallback to number 1.
     */
    public static String getDescriptionHkByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionHK();
    }

    /**
     * Returns the Italian text. An unknown number gives entry 1's Italian message, not an
     * exception.
     */
    public static String getDescriptionItByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionIT();
    }

    /**
     * Returns the Japanese text, using the same index lookup and the same fallback to entry 1.
     */
    public static String getDescriptionJpByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionJP();
    }

    /**
     * Returns the Polish text, which is the last constructor argument. An unknown number falls
     * back to entry 1.
     */
    public static String getDescriptionPlByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionPL();
    }


    /**
     * Returns the Russian text. For example, 110 yields the memory-card-protected message and 114
     * yields entry 1's Russian message.
     */
    public static String getDescriptionRuByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionRU();
    }


    /**
     * Returns the Vietnamese text, with the same fallback to number 1 for any code without a
     * constant.
     */
    public static String getDescriptionVnByType(int type) {
        CalverelErrorCodesEnum calverelErrorCodesEnum = codesByType.get(type);
        if (null == calverelErrorCodesEnum) {
            calverelErrorCodesEnum = codesByType.get(1);
        }
        return calverelErrorCodesEnum.getDescriptionVN();
    }

    /**
     * A reverse lookup that scans every constant in declaration order. It compares only the
     * first-language text, using equals, so English or other-language input never matches and
     * returns -1. Matching is exact and case-sensitive. A null argument matches nothing, because
     * equals(null) is false. For example, passing 存储卡写保护 returns 110.
     */
    public static int getTypeByDescription(String description) {
        for (CalverelErrorCodesEnum value : CalverelErrorCodesEnum.values()) {
            // The first match in declaration order wins and ends the scan at once. The call is
            // made on the stored text, not on the argument, so a null argument cannot throw here.
            if (value.getDescription().equals(description)) {
                return value.getType();
            }
        }
        // -1 is the not-found result. It is also the number of AE_WARNING_UNKNOWN, so passing this
        // result to getValue yields that constant rather than null.
        return -1;
    }

    /**
     * Unlike the description lookups, this has no fallback. Any number without a constant, such as
     * 23 or 113, returns null, so callers must check the result before calling a getter on it.
     */
    public static CalverelErrorCodesEnum getValue(int type) {
        return codesByType.get(type);
    }

    /**
     * The code number used as the codesByType key and returned by getType. It is independent of
     * the ordinal: AE_SYS_NOERROR has ordinal 2 but number 0.
     */
    private final int mType;
    /**
     * The first-language text, simplified Chinese in every constant. It is the only string
     * getTypeByDescription compares and the one getDescriptionByType returns.
     */
    private final String mDescription;
    private final String mDescriptionEN;
    /**
     * Holds the second constructor argument, the traditional Chinese text, even though it is
     * declared after the English field.
     */
    private final String mDescriptionHK;
    private final String mDescriptionJP;
    private final String mDescriptionVN;
    private final String mDescriptionRU;

    /**
     * All nine texts are final and set once in the constructor, so a constant's messages cannot
     * change at run time.
     */
    private final String mDescriptionIT;
    private final String mDescriptionES;
    private final String mDescriptionPL;

    /**
     * The parameter list puts descriptionHK before descriptionEN, while the fields below are
     * assigned by name. When adding a constant, the traditional Chinese text must therefore come
     * second and the English third. Swapping them compiles without complaint but puts English
     * behind getDescriptionHK.
     */
    CalverelErrorCodesEnum(int type,
                          String description,
                          String descriptionHK,
                          String descriptionEN,
                          String descriptionJP,
                          String descriptionVN,
                          String descriptionRU,
                          String descriptionIT,
                          String descriptionES,
                          String descriptionPL) {
        // The number is stored as given. Uniqueness is not checked here; it matters only when the
        // static block fills codesByType, where a repeated number would overwrite the earlier
        // constant.
        this.mType = type;
        // Each assignment matches its parameter by name, so the order of these statements differs
        // from the parameter order without any effect on the result.
        this.mDescription = description;
        this.mDescriptionEN = descriptionEN;
        this.mDescriptionHK = descriptionHK;
        this.mDescriptionJP = descriptionJP;
        this.mDescriptionVN = descriptionVN;
        this.mDescriptionRU = descriptionRU;
        this.mDescriptionIT = descriptionIT;
        this.mDescriptionES = descriptionES;
        this.mDescriptionPL = descriptionPL;
    }

    /**
     * Returns the stored first-language text. Every call returns the same String reference for a
     * given constant.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the third constructor argument, the English text, which getDescriptionEnByType
     * reaches through the index.
     */
    public String getDescriptionEN() {
        return mDescriptionEN;
    }

    public String getDescriptionES() {
        return mDescriptionES;
    }

    /**
     * Returns the traditional Chinese text supplied as the second constructor argument.
     */
    public String getDescriptionHK() {
        return mDescriptionHK;
    }

    public String getDescriptionIT() {
        return mDescriptionIT;
    }

    public String getDescriptionJP() {
        return mDescriptionJP;
    }

    public String getDescriptionPL() {
        return mDescriptionPL;
    }

    public String getDescriptionRU() {
        return mDescriptionRU;
    }

    public String getDescriptionVN() {
        return mDescriptionVN;
    }

    /**
     * Returns the code number. It round-trips through getValue: getValue(c.getType()) gives back c
     * for every constant, because no two constants share a number.
     */
    public int getType() {
        return mType;
    }
}
