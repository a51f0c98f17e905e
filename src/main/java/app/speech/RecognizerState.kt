package app.speech

/** WebviewActivity가 만들어 두기만 하는 인식기 상태 객체 (읽는 곳이 없다; 상태 값은 mStateRecog). */
class RecognizerState
