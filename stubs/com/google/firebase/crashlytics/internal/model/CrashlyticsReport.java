// Stand-in for Firebase Crashlytics' CrashlyticsReport model: only the parts the app's copies of its JSON parsers build.
package com.google.firebase.crashlytics.internal.model;

/**
 * Nested builders of the report model, as the library's parsers use them. The built File, Thread,
 * Frame and BinaryImage keep their values in private fields with no getters, unlike the library,
 * whose model classes expose an accessor for each property. The builders' null checks on required
 * properties follow the library's, as does the "Missing required properties:" message that lists
 * each missing name.
 */
public abstract class CrashlyticsReport {
    public static final class FilesPayload {
        private FilesPayload() {
        }

        public static final class File {
            private final String filename;
            private final byte[] contents;

            private File(String filename, byte[] contents) {
                this.filename = filename;
                this.contents = contents;
            }



            public static Builder builder() {
                return new Builder();
            }

            public static final class Builder {
                private String filename;
                private byte[] contents;

                public Builder setFilename(String filename) {
                    this.filename = filename;
                    return this;
                }

                public Builder setContents(byte[] contents) {
                    this.contents = contents;
                    return this;
                }

                public File build() {
                    String missing = (filename == null ? " filename" : "") + (contents == null ? " contents" : "");
                    if (!missing.isEmpty()) {
                        throw new IllegalStateException("Missing required properties:" + missing);
                    }
                    return new File(filename, contents);
                }
            }
        }
    }

    public static final class Session {
        private Session() {
        }

        public static final class Event {
            private Event() {
            }

            public static final class Application {
                private Application() {
                }

                public static final class Execution {
                    private Execution() {
                    }

                    public static final class Thread {
                        private final String name;
                        private final int importance;
                        private final ImmutableList<Frame> frames;

                        private Thread(String name, int importance, ImmutableList<Frame> frames) {
                            this.name = name;
                            this.importance = importance;
                            this.frames = frames;
                        }




                        public static Builder builder() {
                            return new Builder();
                        }

                        public static final class Builder {
                            private String name;
                            private Integer importance;
                            private ImmutableList<Frame> frames;

                            public Builder setName(String name) {
                                this.name = name;
                                return this;
                            }

                            public Builder setImportance(int importance) {
                                this.importance = importance;
                                return this;
                            }

                            public Builder setFrames(ImmutableList<Frame> frames) {
                                this.frames = frames;
                                return this;
                            }

                            public Thread build() {
                                String missing = (name == null ? " name" : "") + (importance == null ? " importance" : "")
                                        + (frames == null ? " frames" : "");
                                if (!missing.isEmpty()) {
                                    throw new IllegalStateException("Missing required properties:" + missing);
                                }
                                return new Thread(name, importance, frames);
                            }
                        }

                        public static final class Frame {
                            private final long pc;
                            private final String symbol;
                            private final String file;
                            private final long offset;
                            private final int importance;

                            private Frame(long pc, String symbol, String file, long offset, int importance) {
                                this.pc = pc;
                                this.symbol = symbol;
                                this.file = file;
                                this.offset = offset;
                                this.importance = importance;
                            }

                            public static Frame create(long pc, String symbol, String file, long offset, int importance) {
                                return new Frame(pc, symbol, file, offset, importance);
                            }
                        }
                    }

                    public static final class BinaryImage {
                        private final long baseAddress;
                        private final long size;
                        private final String name;
                        private final String uuid;

                        private BinaryImage(long baseAddress, long size, String name, String uuid) {
                            this.baseAddress = baseAddress;
                            this.size = size;
                            this.name = name;
                            this.uuid = uuid;
                        }



                        public static Builder builder() {
                            return new Builder();
                        }

                        public static final class Builder {
                            private Long baseAddress;
                            private Long size;
                            private String name;
                            private String uuid;

                            public Builder setBaseAddress(long baseAddress) {
                                this.baseAddress = baseAddress;
                                return this;
                            }

                            public Builder setSize(long size) {
                                this.size = size;
                                return this;
                            }

                            public Builder setName(String name) {
                                this.name = name;
                                return this;
                            }

                            public Builder setUuid(String uuid) {
                                this.uuid = uuid;
                                return this;
                            }

                            public BinaryImage build() {
                                String missing = (baseAddress == null ? " baseAddress" : "") + (size == null ? " size" : "")
                                        + (name == null ? " name" : "");
                                if (!missing.isEmpty()) {
                                    throw new IllegalStateException("Missing required properties:" + missing);
                                }
                                return new BinaryImage(baseAddress, size, name, uuid);
                            }
                        }
                    }
                }
            }
        }
    }
}
