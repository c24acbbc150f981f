import { UserConfigFn } from 'vite';
import { overrideVaadinConfig } from './vite.generated';

const customConfig: UserConfigFn = (env) => ({
  resolve: {
    // summernote's browser build asks for its jQuery peer as "jQuery"; the npm package is "jquery"
    alias: { jQuery: 'jquery' }
  }
});

export default overrideVaadinConfig(customConfig);
