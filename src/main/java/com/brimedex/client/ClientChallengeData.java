package com.brimedex.client;

import com.brimedex.dungeon.tomb.ChallengeType;

/**
 * Client-side holder for the challenge HUD state; current is null whenever no challenge is shown,
 * and every reader must null-check it.
 */
public class ClientChallengeData {
    public static ChallengeData current = null;

    /**
     * Replaces the whole state object, so any interpolation in progress restarts from the values
     * the new object was built with.
     */
    public static void update(ChallengeData data) {
        current = data;
    }

    public static void clear() {
        current = null;
    }

    /**
     * Progress fields are fractions meant for 0..1; the renderer multiplies them by bar widths in
     * pixels.
     */
    public static class ChallengeData {
        public final String roomId;
        public final ChallengeType challengeType;
        public int wave;
        public float monsterProgress;
        public float timeProgress;
        public float waveProgress;

        // Вспомогательные целевые значения для интерполяции (во время активной фазы)
        private float targetMonsterProgress;
        private float targetTimeProgress;
        private float targetWaveProgress;

        // Время последнего обновления с сервера (мс)
        private long lastUpdateTime;
        // Время последнего рендера
        public long lastRenderTime;

        // --- Локальная анимация фаз ---
        private int phase; // 0 = подготовка, 1 = активная, 2 = промежуток между волнами
        /**
         * Set to -1 for the active phase, which turns off the local timer branches in
         * update(float).
         */
        private long localTimerStart; // время запуска текущего таймера (подготовка или ожидание), -1 если таймера нет
        /**
         * Preparation fills the monster and time bars from 0 to 1 over this span, e.g. 4500 ms
         * elapsed gives 0.5.
         */
        private static final int PREPARATION_DURATION_MS = 9000; // 9 секунд
        private static final int WAVE_INTERVAL_DURATION_MS = 9000; // 9 секунд

        /**
         * Current and target values both start at the sent values, so the first frames do not
         * animate from zero.
         */
        public ChallengeData(String roomId, ChallengeType challengeType,
                             int wave, float monsterProgress, float timeProgress, float waveProgress, int phase) {
            this.roomId = roomId;
            this.challengeType = challengeType;
            this.wave = wave;
            this.monsterProgress = monsterProgress;
            this.timeProgress = timeProgress;
            this.waveProgress = waveProgress;

            // Базовые целевые значения = присланные
            this.targetMonsterProgress = monsterProgress;
            this.targetTimeProgress = timeProgress;
            this.targetWaveProgress = waveProgress;

            this.lastUpdateTime = System.currentTimeMillis();
            this.lastRenderTime = lastUpdateTime;

            // Инициализация фазы и локального таймера
            this.phase = phase;
            // Only phase 0 starts a timer here; a phase-2 object built directly keeps -1 and is
            // interpolated like the active phase.
            if (phase == 0) {
                // подготовка, запускаем таймер подготовки
                this.localTimerStart = System.currentTimeMillis();
            } else {
                this.localTimerStart = -1;
            }
        }

        /**
         * Обновляет целевые значения из пакета.
         * Если сервер прислал новую волну или изменил фазу – текущие значения (monster, time, wave)
         * мгновенно устанавливаются в присланные, а для подготовки и промежутка запускается локальный таймер.
         */
        public void updateTarget(float newMonster, float newTime, float newWave, int newWaveNumber, int newPhase) {
            // Stored on every packet, including those ignored during preparation.
            lastUpdateTime = System.currentTimeMillis();

            // Проверяем, изменилась ли волна или фаза
            boolean waveChanged = (newWaveNumber != this.wave);
            boolean phaseChanged = (newPhase != this.phase);
            // A new wave or phase snaps the bars straight to the sent values with no easing, so a
            // jump like 1.0 to 0.0 between waves is not animated downwards.
            if (waveChanged || phaseChanged) {
                // Сразу устанавливаем текущие значения в присланные
                this.wave = newWaveNumber;
                this.phase = newPhase;
                // Целевые значения также равны присланным
                this.targetMonsterProgress = newMonster;
                this.targetTimeProgress = newTime;
                this.targetWaveProgress = newWave;
                // Устанавливаем текущие значения напрямую
                this.monsterProgress = newMonster;
                this.timeProgress = newTime;
                this.waveProgress = newWave;

                // Запускаем локальный таймер в зависимости от новой фазы
                if (newPhase == 0) {
                    // подготовка
                    this.localTimerStart = System.currentTimeMillis();
                } else if (newPhase == 2) {
                    // промежуток между волнами
                    this.localTimerStart = System.currentTimeMillis();
                } else {
                    // активная фаза – без таймера
                    this.localTimerStart = -1;
                }
            } else {
                // Фаза и волна не изменились - обновляем только целевые значения
                if (phase == 1 || phase == 2) {
                    // В активной фазе или промежутке — обновляем цели
                    this.targetMonsterProgress = newMonster;
                    this.targetTimeProgress = newTime;
                    this.targetWaveProgress = newWave;
                }
                // В фазе подготовки игнорируем присланные значения
            }
        }

        /**
         * Вызывается каждый кадр для интерполяции значений.
         * @param deltaTime время в секундах с прошлого кадра
         */
        public void update(float deltaTime) {
            long currentTime = System.currentTimeMillis();
            // The -1 check keeps a phase 0 or 2 without a timer out of the local animation and
            // sends it to plain interpolation instead.
            if (phase == 0 && localTimerStart != -1) {
                // Во время подготовки - анимируем бары локально
                long elapsed = currentTime - localTimerStart;
                // Clamped to 1 so the bars stay full once the timer runs past its duration.
                float progress = Math.min(1.0f, (float) elapsed / PREPARATION_DURATION_MS);
                // Бары монстров и времени растут одинаково, бар волн пуст
                monsterProgress = progress;
                timeProgress = progress;
                waveProgress = 0.0f;
            } else if (phase == 2 && localTimerStart != -1) {
                // Между волнами - 9 локальных секунд заполняем бар монстров
                // Остальные бары остаются на целевых значениях с плавной интерполяцией
                long elapsed = currentTime - localTimerStart;
                // In the gap only the monster bar follows the timer; targets for it sent by the
                // server are stored but not shown until the phase changes.
                float progress = Math.min(1.0f, (float) elapsed / WAVE_INTERVAL_DURATION_MS);

                // Бар монстров - локальная анимация
                monsterProgress = progress;

                // Остальные бары - плавная интерполяция к целевым значениям
                float smoothSpeed = 6.0f;
                // Speed is 6 units per second, so at a 0.05 s frame a bar moves at most 0.3,
                // crossing the full 0..1 range in about a sixth of a second.
                float maxDelta = smoothSpeed * deltaTime;
                timeProgress = moveTowards(timeProgress, targetTimeProgress, maxDelta);
                waveProgress = moveTowards(waveProgress, targetWaveProgress, maxDelta);
            } else {
                // Активная фаза - плавная интерполяция к целевым значениям
                float smoothSpeed = 6.0f;
                float maxDelta = smoothSpeed * deltaTime;
                monsterProgress = moveTowards(monsterProgress, targetMonsterProgress, maxDelta);
                timeProgress = moveTowards(timeProgress, targetTimeProgress, maxDelta);
                waveProgress = moveTowards(waveProgress, targetWaveProgress, maxDelta);
            }
        }

        /**
         * Steps current toward target by at most maxDelta and lands exactly on target once it is
         * within reach, so it never overshoots.
         */
        private float moveTowards(float current, float target, float maxDelta) {
            if (Math.abs(target - current) <= maxDelta) {
                return target;
            }
            return current + Math.signum(target - current) * maxDelta;
        }
    }
}
